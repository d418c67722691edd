/*
 * Shows a paged list of goods for one zone, whose id comes from the "rangeId" fragment argument,
 * with pull-to-refresh, load-more and a fly-to-cart animation when an item is added.
 * onActivityCreated runs initView, which shows the loading dialog and binds views, and then
 * initDatas, which wires the adapter and list listeners and fires the first getData call. Every
 * response goes through one callback that merges the page into the shared datas list, moves pageNo
 * forward and turns load-more on or off. The state field tells that callback whether the request
 * was the initial load (0), a refresh (1) or a load-more (2).
 */
package com.ellaza.tangjiu.app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.MakingUpOrderZoneOuterAdapter;
import com.ellaza.tangjiu.app.bean.MakingUpOrderZoneGoods;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.util.AddCartAnimationUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 我要凑单模块——分区列表
public class MakingUpOrderZoneFragment extends BaseFragment {
	// 加载数据类型
	private int state = 0;
	private TextView tvCartCount;// 购物车数量
	private View fl_cartIcon;// 购物车视图
	private XListView xListView;
	private LoadingDialog loadingDialog;
	private MakingUpOrderZoneOuterAdapter adapter;
	private LinearLayout nodata;
	/**
	 * Next page to request; it only advances after a successful response that still leaves items
	 * unloaded, so a failed load-more retries the same page.
	 */
	private int pageNo = 1; // 当前页码
	public static final String KEY_DATA="DATA";
	/**
	 * The adapter is built on this same list instance, so getData mutates it in place and then
	 * calls notifyDataSetChanged instead of handing over a new list.
	 */
	private List<MakingUpOrderZoneGoods> datas = new ArrayList<MakingUpOrderZoneGoods>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_makinguporderzone_list, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initDatas();
	}
	@Override
	protected void initView() {
		loadingDialog = new LoadingDialog(mContext);
		// The dialog is shown before the first request and handed to each request's callback
		// handler in getData.
		loadingDialog.show();
		tvCartCount = (TextView) findViewById(R.id.tv_cart_count);
		fl_cartIcon = (FrameLayout) findViewById(R.id.fl_cartIcon);
		xListView=(XListView)findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		// Load-more stays off until a response reports a total larger than what is already loaded.
		xListView.setPullLoadEnable(false);
		nodata=(LinearLayout)findViewById(R.id.nodata);
	}

	@Override
	protected void initDatas() {
		adapter = new MakingUpOrderZoneOuterAdapter(mContext, datas);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh sets state 1 and goes back to page 1 so the success callback clears the
				// old rows before adding the new ones.
				state = 1;
				pageNo=1;
				getData(pageNo);
			}

			@Override
			public void onLoadMore() {
				// Reuses pageNo, which the previous successful response already advanced to the
				// next unloaded page.
				state = 2;
				getData(pageNo);
			}
		});
		// 设置添加购物车动画
		adapter.setOnAddCartClickListener(new MakingUpOrderZoneOuterAdapter.OnAddCartListener() {
			@Override
			public void onAnimAddList(Drawable mDrawable, int innerPosition, int[] start_location) {
				AddCartAnimationUtil.doAnim(mContext, mDrawable, start_location, fl_cartIcon, getActivity());
			}
		});
		getData(pageNo);
	}

	private void getData(final int number) {
		// Needs the fragment to be created with an arguments Bundle holding "rangeId".
		Bundle arg=getArguments();
		String rangeId=arg.getString("rangeId");
		arg.getString("rangeInfo");
		AsyncHttpClientUtil.getInstance(mContext).getMakingUpOrderZoneList(MyApp.storeId, rangeId, number, new AsyncCallBackHandler(mContext, loadingDialog) {

			@Override
			protected void onSuccessDataResult(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					int total = obj.getInt("total");
					String items = obj.getString("items");
					Type type = new TypeToken<List<MakingUpOrderZoneGoods>>() {}.getType();
					List<MakingUpOrderZoneGoods> list = new Gson().fromJson(items, type);
					if (state == 1) {
						datas.clear();
					}
					datas.addAll(list);
					// Example: total 25 and 10 items per page gives 10 < 25, so pageNo becomes 2
					// and load-more is on; after the third page 25 is not < 25, so load-more is
					// turned off.
					if (datas.size() < total) { // 没有全部加载
						pageNo++;
						xListView.setPullLoadEnable(true);
					} else {
						xListView.setPullLoadEnable(false);
					}
					adapter.notifyDataSetChanged();
					// A list hidden by an earlier empty result is shown again once data arrives.
					if (xListView.getVisibility() == View.GONE) {
						toggleEmptyView(nodata, xListView, false);
					}
					onComplete(xListView, state);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorno, String message) {
				if (errorno == AppCode.CODE_NOTFOUND) {
					// NOT_FOUND on page 1, which includes any refresh, means the zone has no
					// goods, so the empty view replaces the list; on a later page it only means
					// there are no more pages.
					if (pageNo == 1) {
						toggleEmptyView(nodata, xListView, true);
					}else{
						xListView.setPullLoadEnable(false);
					}
				} else {
					ToastUtils.showToast(mContext, message);
				}
				onComplete(xListView, state);
			}
		});
	}
}
