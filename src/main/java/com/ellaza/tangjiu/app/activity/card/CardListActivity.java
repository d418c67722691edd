/*
 * Shows a paged list of cards for the store whose id arrives in the KEY_STORE_ID extra, with a
 * banner image as the list header, and lets a logged-in member put one in the cart. onCreate
 * builds the views and then firstLoad fetches page one. Pull-to-refresh and load-more set state
 * and pgnm before calling loadData, and doRes reads both when the response arrives to decide
 * whether to replace or append rows and whether to allow load-more. A buy tap either opens the
 * login screen or calls loadSubmitCart, whose successful response is packed into a CartPayBean and
 * passed to PayCardActivity.
 */
package com.ellaza.tangjiu.app.activity.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.activity.pay.PayCardActivity;
import com.ellaza.tangjiu.app.adapter.CardListAdapter;
import com.ellaza.tangjiu.app.bean.CardItemBean;
import com.ellaza.tangjiu.app.bean.CartPayBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CardListActivity
 * @Description: 卡次列表
 */
public class CardListActivity extends BaseActivity {
	/**
	 * Intent extra key used to read the store id here and to pass the same id on to
	 * PayCardActivity.
	 */
	public static final String KEY_STORE_ID = "KEY_STORE_ID";
	// 0: first load, 1: refresh, 2: load more
	private int state = 0;
	/**
	 * Next page to request; it is reset to 1 on first load and refresh, and doRes advances it only
	 * while the server still has more rows.
	 */
	private int pgnm = 1;

	private XListView xListView;
	private CardListAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged so the adapter sees it.
	 */
	private List<CardItemBean> mData;
	private String storeId;
	//
	private ImageView img_top;
	private LoadingDialog loadingDialog;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_list);
		storeId=getIntent().getStringExtra(KEY_STORE_ID);
		initNav("卡次列表", true);
		initView();

		initDatas();
	}

	@Override
	protected void initView() {
		loadingDialog=new LoadingDialog(mContext);
		xListView = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until a response shows that fewer rows are held than the server
		// total.
		xListView.setPullLoadEnable(false);

		mData = new ArrayList<CardItemBean>();
		mAdapter = new CardListAdapter(mContext, mData);
		xListView.setAdapter(mAdapter);

		xListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				pgnm = 1;
				state = 1;
				loadData();
			}

			public void onLoadMore() {
				state = 2;
				loadData();
			}
		});

		mAdapter.setOnBuyClickListener(new CardListAdapter.OnBuyClickListener() {
			@Override
			public void onClick(int position) {
				// A null member id means no one is logged in, so the login screen opens and
				// nothing is submitted.
				if(MyApp.memberID==null){
					Intent intent=AppIntent.getLoginActivity(mContext);
					startActivity(intent);
				}else{
					String pcId=mData.get(position).getPcpId();
					String title=mData.get(position).getPcpName();
					loadSubmitCart(pcId,title);
				}
			}
		});

		// setting the listview header view
		img_top = new ImageView(this);
		int screenW = ScreenUtil.getScreenWidth(mContext);
		// The header keeps a 1040:340 aspect ratio; with integer division, a 1080-pixel-wide
		// screen gives 1080*340/1040 = 353 pixels.
		int height = screenW * 340 / 1040;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height);
		img_top.setLayoutParams(lp);
		img_top.setScaleType(ImageView.ScaleType.FIT_XY);
		xListView.addHeaderView(img_top);
	}

	private void firstLoad() {
		pgnm = 1;
		state = 0;
		// Clearing and notifying before the request empties the list on screen while page one
		// loads.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xListView.firstRefresh();
		loadData();
	}

	@Override
	protected void initDatas() {
		firstLoad();
	}

	/**
	 * 卡次列表
	 */
	private void loadData() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadCardList(storeId, pgnm,
				new DefaultAsyncCallback(mContext, loadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						doRes(result);
						onComplete(xListView, state);
					}

					@Override
					public void onFail(int result_code, String result) {
						onComplete(xListView, state);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// Only the first load (state 0) waits one second after the start message;
						// refresh and load-more go straight on.
						if (state == 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void doRes(String result) {
		try {
			JSONObject resObj = new JSONObject(result);
			int error_no = resObj.getInt("error_no");
			JSONObject dataObject = resObj.getJSONObject("data");
			// The banner is set from pcImage before error_no is checked, so it updates on any
			// response that has a data object.
			ImageLoader.getInstance().displayImage(dataObject.getString("pcImage"), img_top);
			if (error_no == AppCode.CODE_SUCCESS) {
				String list = dataObject.getString("items");
				Type listType = new TypeToken<List<CardItemBean>>() {
				}.getType();
				List<CardItemBean> temp = new Gson().fromJson(list, listType);
				// First load and refresh replace the rows; only load-more (state 2) appends to
				// them.
				if (state != 2) {
					mData.clear();
				}
				mData.addAll(temp);

				int total = dataObject.getInt("total");
				// For example, with total 25 and 10 rows held, load-more is switched on and pgnm
				// goes from 1 to 2; once all 25 are held it is switched off and pgnm stays.
				if (mData.size() < total) {
					xListView.setPullLoadEnable(true);
					pgnm++;
				} else {
					xListView.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
			} else if (error_no == AppCode.CODE_NOTFOUND) {
				// Not found on page one means the store has no cards, so the empty view is shown;
				// on a later page it only means the end of the list was reached.
				if (pgnm == 1) {
					toggleEmptyView(findViewById(R.id.contanierEmpty), xListView, true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				ToastUtils.showToast(mContext, result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交购物车
	 */
	private void loadSubmitCart(final String pcid, final String title) {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadSubmitCart(pcid,
				new DefaultAsyncCallback(mContext, loadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject resObj = new JSONObject(result);
							JSONObject dataObject = resObj.getJSONObject("data");
							// A non-null amount marks success; any other response shows the
							// server's error_msg instead.
							if(dataObject.has("amount")&&!dataObject.isNull("amount")){//成功
								Intent intent = new Intent(mContext, PayCardActivity.class);
                                intent.putExtra(KEY_STORE_ID,storeId);
								// The card id and title come from the tapped row, while the
								// amount, deposit, total price and balance come from this
								// response.
								CartPayBean cartPayBean=new CartPayBean(pcid,
										dataObject.getString("amount"),dataObject.getString("deposit"),
										dataObject.getDouble("tatolPrice"),dataObject.getString("balance"),
										title);
								Bundle bundle=new Bundle();
								bundle.putSerializable("BEAN",cartPayBean);
								intent.putExtras(bundle);
								startActivity(intent);
							}else{
								ToastUtils.showToast(mContext, resObj.getString("error_msg"));
							}
						} catch (JSONException e) {
						}
					}

				});
	}
}
