/*
 * Shows a promotion's flash-sale time slots as tabs over a ViewPager of pages, with a cart badge
 * and a cart button. onCreate reads the promotion id and entry type from the intent, then builds
 * the title bar and views before loading data, because initDatas needs the badge view and the load
 * uses the loading dialog that initView creates. initDatas picks the store: "MAIN" uses the
 * current store and any other entry type uses the mall. It then ties the badge to that store's
 * cart and requests the time list. A successful reply fills the pager adapter and tabs and selects
 * the slot whose status is "2"; a failed request swaps the time area for the empty layout.
 */
package com.ellaza.tangjiu.app.activity.seckill;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.seckill.MyPagerAdapter;
import com.ellaza.tangjiu.app.bean.SecondKillTimeBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.util.SystemBarTintManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondKillActivity  extends FragmentActivity {
	/**
	 * Intent extra holding the promotion id, which is sent with the time-list request.
	 */
	public static final String KEY_PROMOTION_ID = "KEY_TYPEID";
	public static final String KEY_FROM_TYPE = "KEY_FROM_TYPE"; // 限时优惠入口类型
	private LoadingDialog loadingDialog;
	private String storeId;
	private RelativeLayout nav_header;
	private TabLayout tabLayout; // 时间选择器
	private ViewPager viewPager;
	private List<SecondKillTimeBean> mData; // 时间列表
	private LinearLayout nodata;
	private LinearLayout ll_time_data;
	private RelativeLayout.LayoutParams lp_header;
	private TextView tx_cart_num;
	private Context mContext;
	private String promotionID;
	private String fromType; // 限时优惠入口类型如果是点击首页则是MAIN
	private SystemBarTintManager tintManager ;// 状态栏着色
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_kill);
		promotionID = getIntent().getStringExtra(KEY_PROMOTION_ID);
		fromType = getIntent().getStringExtra(KEY_FROM_TYPE);
		mContext = SecondKillActivity.this;
		initNav("秒杀", true);
		initView();
		// Must run after initView: it reads tx_cart_num and loadingDialog, which initView sets.
		initDatas();
	}

	protected void initView() {
		loadingDialog = new LoadingDialog(SecondKillActivity.this);
		StatusBarUtil.setColorNoTranslucent(SecondKillActivity.this, Color.parseColor("#FB2F00"));

		nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_time_data = (LinearLayout) findViewById(R.id.ll_time_data);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);// 平分Tab
		tx_cart_num = (TextView) findViewById(R.id.tx_cart_num);
		// Tab之间显示竖向分割线
		LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
		linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		linearLayout.setDividerDrawable(ContextCompat
				.getDrawable(SecondKillActivity.this, R.drawable.layout_divider_vertical));

		// Placeholder until the server reply replaces the whole list.
		mData = new ArrayList();
		findViewById(R.id.cartBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(AppIntent.getCartActivity(mContext));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initDatas() {
		// Both branches keep storeId and the observed cart on the same id, so the badge counts the
		// store whose slots are requested.
		if (fromType.equals("MAIN")) {
			this.storeId = MyApp.storeId;
			DBManager.getInstance(this).getCartHandler()
					.registerCartObserver(MyApp.storeId, tx_cart_num);
		} else {
			this.storeId = MyApp.TangJiuMallID;
			DBManager.getInstance(this).getCartHandler()
					.registerCartObserver(MyApp.TangJiuMallID, tx_cart_num);
		}

		LoadDatas();
	}

	/**
	 * 加载秒杀时间段列表
	 */
	private void LoadDatas() {
		AsyncHttpClientUtil.getInstance(this).LoadTimeListDatas(promotionID,
				storeId, new AsyncCallBackHandler(SecondKillActivity.this,
						loadingDialog) {

					@Override
					protected void onSuccessDataResult(String data) {

						try {
							// The reply is a JSON object whose "items" array holds the slots.
							String items = new JSONObject(data).getString("items");
							Type type = new TypeToken<List<SecondKillTimeBean>>() {
							}.getType();
							mData = new Gson().fromJson(items, type);
							// Exactly four slots share the width in fixed mode; any other count,
							// including one or five, makes the tabs scroll.
							tabLayout.setTabMode(mData.size() == 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
							final MyPagerAdapter mAdapter = new MyPagerAdapter(
									getSupportFragmentManager(), mData);
							viewPager.setAdapter(mAdapter);
							// Builds the tabs from the adapter's pages, so tab i matches mData
							// entry i in the loop below.
							tabLayout.setupWithViewPager(viewPager);

							// 选中状态为"2"的时间段
							for (int i = 0; i < mData.size(); i++) {
								if (mData.get(i).getStatus().equals("2")) {
									tabLayout.getTabAt(i).select();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(int errCode, String e) {
						// Hides the time area and shows the empty layout instead.
						toggleEmptyView(nodata, ll_time_data, true);
					}
				});
	}

	protected void initNav(String str, boolean isOpen) {
		TextView tx_Title = (TextView) findViewById(R.id.Nav_Title);
		tx_Title.setText(str);
		findViewById(R.id.Nav_Img_Left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
		// INVISIBLE rather than GONE keeps the back button's space, so the title does not shift.
		findViewById(R.id.Nav_Img_Left).setVisibility(
				isOpen ? View.VISIBLE : View.INVISIBLE);
	}

	// 当数据为空时
	protected void toggleEmptyView(View emptyContanier, View normalView,
								   boolean switchON) {
		// The two views always get opposite visibility, so exactly one is shown.
		emptyContanier.setVisibility(switchON ? View.VISIBLE : View.GONE);
		normalView.setVisibility(switchON ? View.GONE : View.VISIBLE);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Only the translucent-status bit is set or cleared; all other window flags keep their
			// values.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}


}
