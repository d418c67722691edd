/*
 * Shows the points mall as a paged grid, with the user's point balance in the title bar. initView
 * builds the title bar, adapter and grid, and wires pull-to-refresh and load-more to getData.
 * initDatas then loads the first page. Each getData call shows the loading dialog and requests
 * page pgnm. Its callback replaces or appends to mData and moves pgnm on while more items remain.
 * Tapping a grid cell opens the mall detail screen with that item's ppId.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.IntergralMallAdapter;
import com.ellaza.tangjiu.app.bean.IntergralGoods;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntergralMallActivity extends BaseActivity {
	
	//积分商城商品
	private XGridView xgridView;
	private IntergralMallAdapter mAdapter;
	private List<IntergralGoods> mData;
	
	
	//数据加载对话框
	private LoadingDialog loadingDialog;
	/**
	 * 0 before any pull, 1 for refresh (which clears mData first) and 2 for load-more; the first
	 * load from initDatas runs with 0, so it appends to the empty list.
	 */
	private int state = 0;
	//页码
	private int pgnm = 1;

	TextView rightTopTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intergralmall);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {

		initTitleBar();

		mData=new ArrayList<IntergralGoods>();
		mAdapter=new IntergralMallAdapter(mContext, mData);

		loadingDialog=new LoadingDialog(this);
		xgridView = (XGridView) findViewById(R.id.xgridview);

		LinearLayout layout_gridhead = (LinearLayout) findViewById(R.id.layout_gridhead);
		// The head view that the grid supplies is placed into layout_gridhead.
		layout_gridhead.addView(xgridView.getHeadView());

		xgridView.setAdapter(mAdapter);
		// Load-more starts on; each reply then sets it from the reported total.
		xgridView.setPullLoadEnable(true);
		mAdapter.setGridViewItemClickListener(new IntergralMallAdapter.onGridViewItemClickListener() {

			@Override
			public void setXGridViewItemClick(int position) {//引用接口onGridViewItemClickListener的方法

				Intent intent = AppIntent.getPointMallDetailActivity(mContext);
				// position indexes mData directly, with no offset.
				intent.putExtra("KEY_PID",mData.get(position).getPpId());
				startActivity(intent);
			}
		});
		
		xgridView.setXGridViewListener(new XGridView.XGridViewListener() {
			
			@Override
			public void onRefresh() {
				state = 1;
				pgnm = 1;
				getData();
				
			}
			
			@Override
			public void onLoadMore() {
				state = 2;
				getData();
			}
		});

	}



	//具体从网络上获得数据
	private void getData(){
		// The dialog is shown on every load, pulls included.
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(this).getIntergralMallGoodsList(pgnm, new AsyncCallBackHandler(this, loadingDialog) {

			@Override
			protected void onSuccessDataResult(String data) {
				try {
					JSONObject obj=new JSONObject(data);
					Type type = new TypeToken<List<IntergralGoods>>() {
					}.getType();

					// Items are added before total is read, so a reply lacking total still shows
					// its items but leaves pgnm and load-more unchanged; the JSON error is only
					// logged.
					List<IntergralGoods> datas = new Gson().fromJson(obj.getString("items"), type);

					if (state == 1) {
						mData.clear();
					}

					mData.addAll(datas);

					int total = obj.getInt("total");
					// With 20 held of a total of 45, pgnm moves on and load-more stays on; once 45
					// are held it turns off.
					if (mData.size() < total) {
						xgridView.setPullLoadEnable(true);
						pgnm += 1;
					} else {
						xgridView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();

				}catch (JSONException e){
					e.printStackTrace();
				}finally {
					// onComplete runs whether or not parsing succeeded.
					onComplete(xgridView, state);
				}

			}

			@Override
			public void onFail(int code, String s) {

                if (code == AppCode.CODE_NOTFOUND) {
                    //无数据
                    if (pgnm == 1) {
                        toggleEmptyView(findViewById(R.id.rl_empty), xgridView, true);
                    } else {
                        xgridView.setPullLoadEnable(false);
                    }
                } else {
                    ToastUtils.showToast(mContext, s);
                }
			}
		});
	}

	private void initTitleBar(){
		initNav("积分商城", true);
		rightTopTv = (TextView) findViewById(R.id.tvbt_right);
        // The 0 is a placeholder replaced at the end of this method by the point value from
        // MyApp.getUserBean().
        rightTopTv.setText("0");
        //设置按钮文字左侧的icon
        Drawable d = getResources().getDrawable(R.drawable.ico_integral_white);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        rightTopTv.setCompoundDrawables(d, null, null, null);
        // Gap between the icon and the text, in pixels.
        rightTopTv.setCompoundDrawablePadding(20);
        rightTopTv.setVisibility(View.VISIBLE);
        rightTopTv.setText(MyApp.getUserBean().getPoint() + "");

	}

	@Override
	protected void initDatas() {
		getData();
	}

}
