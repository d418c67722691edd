/*
 * Builds the member profile screen and keeps it current: initView looks up and wires the views,
 * and onResume calls initDatas so the header, balance, points and member counts refresh each time
 * the fragment comes back to the foreground. When MyApp.memberID is null, a placeholder UserBean
 * is shown and the counts are reset. Otherwise, member info and the three per-level member counts
 * are fetched asynchronously and written into the views, and the member info is also stored in the
 * global user bean. onClick lets the settings button through without a login, sends any other tap
 * to the login screen when no member is set, and otherwise opens the matching screen. A separate
 * update path parses a version response, shows a dialog, downloads the package on a worker thread,
 * launches the installer and reports back through handler.
 */
package com.ellaza.tangjiu.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.card.CardManagerActivity;
import com.ellaza.tangjiu.app.bean.UserBean;
import com.ellaza.tangjiu.app.bean.VersionBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.manager.DownLoadManager;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.SystemBarTintManager;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.KeyValueRow;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements OnClickListener {

	/**
	 * Avatar display options, built in onActivityCreated, which runs before onResume, so they
	 * exist before setData first uses them.
	 */
	private DisplayImageOptions options;

	private ImageView ivHeadImage;
	private TextView tvName;
	private TextView tvUsername;
	private TextView tvCoupon;

	private TextView tvAccumulatePoints;

	private LoadingDialog loadingDialog;
	/**
	 * Container of the three per-level rows; a tap on kv_myHierarchy shows or hides it.
	 */
	private View hierarchyView;
	// 层级关系
	KeyValueRow kv_myHierarchy;
	/**
	 * Each per-level row's value text doubles as the count that onClick compares with "0" before
	 * opening the member list.
	 */
	KeyValueRow kv_Hierarchy1;
	KeyValueRow kv_Hierarchy2;
	KeyValueRow kv_Hierarchy3;
	KeyValueRow kv_myWallet;
	
	/**
	 * Created for every API level, but the tint is only configured on API 19 and above.
	 */
	private SystemBarTintManager tintManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.ts_fragment_user, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// initView runs first so that every view field is assigned before onResume triggers
		// initDatas and setData.
		initView();

		// img_head is used for an empty URI, while loading and on failure. RGB_565 stores 2 bytes
		// per pixel instead of 4. RoundedBitmapDisplayer(200, 0) rounds corners with a 200 px
		// radius and no margin, so an avatar up to 400 px across is drawn as a circle.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_head)
				.showImageOnLoading(R.drawable.img_head).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.img_head).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(200, 0)).build();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Reloaded on every resume, so returning from login, profile or logout shows the current
		// member's data.
		initDatas();
	}

	@Override
	protected void initView() {
		
		//实现沉浸式状态栏
		LinearLayout linear_bar = (LinearLayout) findViewById(R.id.stateBar);
		tintManager = new SystemBarTintManager(getActivity());
		// KITKAT is API 19. The placeholder bar is sized to the status bar height so that content
		// is not drawn under the translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //SDK大于等于19的时候，启动沉浸式状态栏
			linear_bar.setVisibility(View.VISIBLE);
			int height = ScreenUtil.getStatusBarHeight(getActivity()); //获取状态栏高度
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_bar.getLayoutParams();
			params.height = height;  //动态设置高度
			linear_bar.setLayoutParams(params);
			
			// The translucent flag lets content extend behind the status bar; alpha 0 keeps the
			// tint layer fully transparent.
			setTranslucentStatus(true);
			tintManager.setStatusBarAlpha(0);
			tintManager.setStatusBarTintEnabled(true);
		} else {//SDK低于19时，隐藏占位条
			linear_bar.setVisibility(View.GONE);
		}

		// new dialog
		loadingDialog = new LoadingDialog(mContext);
		// KeyValueRows
		initKeyValueViews();

		// 头像
		ivHeadImage = (ImageView) findViewById(R.id.iv_user_headimg); 
		// A logged-in tap opens the profile screen with the current global UserBean under
		// KEY_DATA; a logged-out tap opens login.
		ivHeadImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = null;
				if (MyApp.memberID != null) {// 登录了
					intent = AppIntent.getMyProfileActivity(mContext);
					intent.putExtra("KEY_DATA", MyApp.getUserBean());
				} else {
					intent = AppIntent.getLoginActivity(mContext);
				}

				startActivity(intent);

			}
		});

		// 会员等级
		ivVipLevel = (ImageView) findViewById(R.id.iv_user_viplevel);

		// 姓名
		tvName = (TextView) findViewById(R.id.tv_user_name);

		// 待付款
		findViewById(R.id.ll_user_myorder_willpay).setOnClickListener(this);
		// 待取货
		findViewById(R.id.ll_user_myorder_willTakeDelivery).setOnClickListener(this);
		// 退货
		findViewById(R.id.ll_user_myorder_refund).setOnClickListener(this);

		// 积分
		findViewById(R.id.ll_user_myAccumulatePoints).setOnClickListener(this);

		// 优惠券
		findViewById(R.id.ll_user_myCoupons).setOnClickListener(this);
		// 设置，配置
		findViewById(R.id.tvbt_user_settings).setOnClickListener(this);

		// user name
		findViewById(R.id.ll_header).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The header reacts only when logged out; for a logged-in member, taps on it do
				// nothing.
				if (MyApp.memberID == null) {// 未登录
					Intent intent = AppIntent.getLoginActivity(mContext);
					startActivity(intent);
				}
			}
		});
		tvUsername = (TextView) findViewById(R.id.tv_user_username);
		tvCoupon = (TextView) findViewById(R.id.tv_user_coupons);
		tvAccumulatePoints = (TextView) findViewById(R.id.tv_user_accumulatePoints);

	}

	@Override
	protected void initDatas() {

		// Logged-out branch: no requests are made, and the views are filled from a new bean that
		// carries only a placeholder name.
		if (MyApp.memberID == null) {
			UserBean user = new UserBean();
			user.setName("请登录");
			setData(user);
			// 退出登录后不再显示上一位会员的层级人数
			kv_myHierarchy.getValueTxt().setVisibility(View.INVISIBLE);
			kv_Hierarchy1.setValue("0");
			kv_Hierarchy2.setValue("0");
			kv_Hierarchy3.setValue("0");
		} else {
			// The two requests are independent, so their callbacks may arrive in either order and
			// each one updates only its own views.
			getData();

			// 设置用户层级关系
			initHierarchicalRelationshipData();
		}
	}

	private void setData(UserBean user) {

		// %.2f gives two decimals, for example a balance of 12.5 renders as ￥12.50, and
		// Html.fromHtml colors the amount red.
		String balanceStr = String.format("我的余额：<font color='red'>￥%.2f</font>", user.getBalance());
		kv_myWallet.getValueTxt().setText(Html.fromHtml(balanceStr));

		// Falls back to the member id when no name is set.
		tvUsername.setText(user.getName() == null ? user.getId() : user.getName());
		tvCoupon.setText("优惠券：" + user.getCouponAmount());
		tvAccumulatePoints.setText("我的积分：" + user.getPoint());
		if (user.getLogo() != null) {
			ImageLoader.getInstance().displayImage(user.getLogo(), ivHeadImage, options);
		} else {
			ivHeadImage.setImageResource(R.drawable.img_head);
		}

		// levelId is shifted by 2 to index vipPics: levelId 2 shows v1 (index 0) and levelId 6
		// shows v5 (index 4). Any levelId outside 2..6, such as 1 or 7, hides the badge.
		int level = user.getLevelId() - 2;
		if (level >= 0 && level < vipPics.length) {
			ivVipLevel.setVisibility(View.VISIBLE);
			ivVipLevel.setImageResource(vipPics[level]);
		} else {
			ivVipLevel.setVisibility(View.INVISIBLE);
		}

		tvName.setText(user.getName());
	}

	/**
	 * Badge images ordered v1 to v5, indexed by levelId minus 2 in setData.
	 */
	private int[] vipPics = { R.drawable.icon_viplevel_v1, R.drawable.icon_viplevel_v2, R.drawable.icon_viplevel_v3, R.drawable.icon_viplevel_v4,
			R.drawable.icon_viplevel_v5 };

	private ImageView ivVipLevel;

	private void getData() {

		// The same dialog instance is handed to the callback handler together with the context.
		loadingDialog.show();

		AsyncHttpClientUtil.getInstance(getContext()).getMemberInfo(MyApp.memberID, new AsyncCallBackHandler(getContext(), loadingDialog) {

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
			}

			@Override
			protected void onSuccessDataResult(String data) {
				// The data string is parsed into a UserBean, shown, and then stored globally, so
				// the avatar and member-centre taps pass this refreshed bean.
				UserBean userBean = new Gson().fromJson(data, UserBean.class);
				setData(userBean);
				// 更新全局变量中的 MyApp.userBean
				MyApp.setUserBean(UserFragment.this.mContext, userBean);
			}
		});
	}

	/**
	 * Assigns the row fields used later by setData, initDatas and onClick, and sets each row's
	 * label, icon and default value. Most rows route clicks to this fragment's onClick, which
	 * dispatches by view id.
	 */
	private void initKeyValueViews() {
		
		hierarchyView = findViewById(R.id.ll_HierarchyView);
		
		// 我的订单
		KeyValueRow kv_myOrder = (KeyValueRow) findViewById(R.id.kv_user_myOrder);
		// 我的余额
		kv_myWallet = (KeyValueRow) findViewById(R.id.kv_user_mywallet);
		// 积分商城
		KeyValueRow kv_creditMall = (KeyValueRow) findViewById(R.id.kv_user_creditMall);
		// 我的兑换
		KeyValueRow kv_exchangeList = (KeyValueRow) findViewById(R.id.kv_user_exchangeList);
		// 我的消息
		KeyValueRow kv_myMsg = (KeyValueRow) findViewById(R.id.kv_user_myMsg);
		// 卡次管理
		KeyValueRow kv_user_card = (KeyValueRow) findViewById(R.id.kv_user_card);
		
		// 我的地址
		KeyValueRow kv_myAddr = (KeyValueRow) findViewById(R.id.kv_user_myAddr);
		// 我的收藏
		KeyValueRow kv_myCollections = (KeyValueRow) findViewById(R.id.kv_user_myCollections);
		// 推荐好友返利
		KeyValueRow kv_recFirends = (KeyValueRow) findViewById(R.id.kv_user_recFriends);
		// 会员中心
		KeyValueRow kv_memberCenter = (KeyValueRow) findViewById(R.id.kv_user_memberCenter);
		// 我的层级关系
		kv_myHierarchy = (KeyValueRow) findViewById(R.id.kv_user_myHierarchy);
		kv_Hierarchy1 = (KeyValueRow) findViewById(R.id.kv_user_Hierarchy1);
		kv_Hierarchy2 = (KeyValueRow) findViewById(R.id.kv_user_Hierarchy2);
		kv_Hierarchy3 = (KeyValueRow) findViewById(R.id.kv_user_Hierarchy3);
		// 意见反馈
		KeyValueRow kv_feedBack = (KeyValueRow) this.findViewById(R.id.kv_user_feedback);

		// 会员中心
		kv_memberCenter.setKey("会员中心");
		kv_memberCenter.setValue("查看我的会员中心");
		kv_memberCenter.setKeyImage(R.drawable.ico_my_member);
		kv_memberCenter.setOnClickListener(this);

		// 我的订单
		kv_myOrder.setKey("我的订单");
		kv_myOrder.setValue("点击查看");
		// The order row is the only one whose key icon is hidden.
		kv_myOrder.getKeyImage().setVisibility(View.GONE);
		kv_myOrder.setOnClickListener(this);

		// 我的余额／钱包
		kv_myWallet.setKeyImage(R.drawable.ico_my_wallet);
		kv_myWallet.setKey("我的钱包");
		// Zero-balance placeholder shown until setData writes the real balance.
		kv_myWallet.getValueTxt().setText(Html.fromHtml("我的余额：<font color='red'>￥0</font>"));
		kv_myWallet.setOnClickListener(this);
		// 积分商城
		kv_creditMall.setKeyImage(R.drawable.ico_my_shop);
		kv_creditMall.setKey("积分商城");
		kv_creditMall.setValue("我要兑换");
		kv_creditMall.setOnClickListener(this);
		// 我的兑换
		kv_exchangeList.setKeyImage(R.drawable.user_my_exchange_icon);
		kv_exchangeList.setKey("我的兑换");
		kv_exchangeList.setValue("查看我的兑换");
		kv_exchangeList.setOnClickListener(this);
		// 我的消息
		kv_myMsg.setKeyImage(R.drawable.ico_my_info);
		kv_myMsg.setKey("我的消息");
		kv_myMsg.setValue("查看我的消息");
		kv_myMsg.setOnClickListener(this);

		// 卡次管理
		kv_user_card.setKeyImage(R.drawable.ico_my_card);
		kv_user_card.setKey("卡次管理");
		kv_user_card.setValue("点击查看");
		kv_user_card.setOnClickListener(this);
		
		// 我的地址
		kv_myAddr.setKeyImage(R.drawable.ico_my_location);
		kv_myAddr.setKey("我的地址");
		kv_myAddr.setValue("查看我的地址");
		kv_myAddr.setOnClickListener(this);
		// 我的收藏
		kv_myCollections.setKeyImage(R.drawable.ico_my_save);
		kv_myCollections.setKey("我的收藏");
		kv_myCollections.setValue("查看我的收藏");
		kv_myCollections.setOnClickListener(this);
		// 推荐好友
		kv_recFirends.setKeyImage(R.drawable.ico_my_recommend);
		kv_recFirends.setKey("推荐好友返利");
		kv_recFirends.setValue("我要推荐");
		kv_recFirends.setOnClickListener(this);

		// 我的层级关系
		kv_myHierarchy.setKey("我的层级关系");
		kv_myHierarchy.setKeyImage(R.drawable.ico_my_members);
		kv_myHierarchy.setValue("0");
		// The total badge starts hidden and becomes visible only once the fetched counts sum above
		// zero; its value is white text on a red circle, like the per-level rows.
		kv_myHierarchy.getValueTxt().setVisibility(View.INVISIBLE);
		kv_myHierarchy.getValueTxt().setTextColor(getResources().getColor(android.R.color.white));
		kv_myHierarchy.getValueTxt().setBackgroundResource(R.drawable.bg_text_red_circle);
		kv_myHierarchy.setOnClickListener(this);

		// 一级会员
		kv_Hierarchy1.setKey("一级普通会员");
		kv_Hierarchy1.setValue("0");
		kv_Hierarchy1.getValueTxt().setTextColor(getResources().getColor(android.R.color.white));
		kv_Hierarchy1.getValueTxt().setBackgroundResource(R.drawable.bg_text_red_circle);
		kv_Hierarchy1.setOnClickListener(this);

		// 二级会员
		kv_Hierarchy2.setKey("二级普通会员");
		kv_Hierarchy2.setValue("0");
		kv_Hierarchy2.getValueTxt().setTextColor(getResources().getColor(android.R.color.white));
		kv_Hierarchy2.getValueTxt().setBackgroundResource(R.drawable.bg_text_red_circle);
		kv_Hierarchy2.setOnClickListener(this);

		// 三级会员
		kv_Hierarchy3.setKey("三级普通会员");
		kv_Hierarchy3.setValue("0");
		kv_Hierarchy3.getValueTxt().setTextColor(getResources().getColor(android.R.color.white));
		kv_Hierarchy3.getValueTxt().setBackgroundResource(R.drawable.bg_text_red_circle);
		kv_Hierarchy3.setOnClickListener(this);
		
		// 意见反馈
		kv_feedBack.setKey("意见反馈");
		kv_feedBack.setValue("我要反馈");
		kv_feedBack.setKeyImage(R.drawable.ico_feedback);
		kv_feedBack.setOnClickListener(this);

	}

	// 设置用户层级关系
	private void initHierarchicalRelationshipData() {
		// Expects a JSON object with integer fields num1, num2 and num3. If any field is missing
		// or not a number, getInt throws JSONException, which is logged and leaves the rows
		// unchanged.
		AsyncHttpClientUtil.getInstance(mContext).getHierarchicalRelationshipNumber(MyApp.memberID, new AsyncCallBackHandler(mContext) {
			@Override
			protected void onSuccessDataResult(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					int num1 = obj.getInt("num1");
					int num2 = obj.getInt("num2");
					int num3 = obj.getInt("num3");
					int total = num1 + num2 + num3;
					// Updates only when the total is positive; for example, counts 2, 3 and 0 give
					// a badge of 5 and rows of 2, 3 and 0. When all three are 0, the rows keep
					// their current text.
					if (num1 + num2 + num3 > 0) {
						kv_myHierarchy.getValueTxt().setVisibility(View.VISIBLE);
						kv_myHierarchy.setValue(total + "");
						kv_Hierarchy1.setValue(num1 + "");
						kv_Hierarchy2.setValue(num2 + "");
						kv_Hierarchy3.setValue(num3 + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// First pass: settings opens without a login check. Every other id requires memberID,
		// otherwise login opens and the method returns before the second switch.
		switch (v.getId()) {
		case R.id.tvbt_user_settings: {
			// settings.
			Intent intent = AppIntent.getSettingsActivity(mContext);
			startActivity(intent);
		}
			break;
		default:
			if (MyApp.memberID == null) {// 未登录
				Intent intent = AppIntent.getLoginActivity(mContext);
				startActivity(intent);
				return;
			}
			break;
		}

		Intent intent;
		// Second pass: reached only for a logged-in member, or after settings; the settings id
		// falls to default here.
		switch (v.getId()) {
		case R.id.ll_user_myCoupons:
			// 我的优惠券
			intent = AppIntent.getMyCouponsActivity(getActivity());
			startActivity(intent);
			break;

		case R.id.ll_user_myAccumulatePoints: // 积分
			// 我的积分
			intent = AppIntent.getMyIntergralActivity(getActivity());
			startActivity(intent);
			break;
		case R.id.kv_user_myOrder: // 我的订单
			// 我的订单
			intent = AppIntent.getMyOrdersActivity(getActivity());
			// The order row sends index 0 with no tab. The three order shortcuts below send index
			// 1 plus tab 1, 2 or 3.
			intent.putExtra("index", 0);
			startActivity(intent);
			break;

		case R.id.ll_user_myorder_willpay: // 待付款
			// 我的订单,【待付款】
			intent = AppIntent.getMyOrdersActivity(getActivity());
			intent.putExtra("index", 1);
			intent.putExtra("tab", 1);
			startActivity(intent);
			break;
		case R.id.ll_user_myorder_willTakeDelivery:
			// 我的订单,【待取货】
			intent = AppIntent.getMyOrdersActivity(getActivity());
			intent.putExtra("index", 1);
			intent.putExtra("tab", 2);
			startActivity(intent);
			break;
		case R.id.ll_user_myorder_refund: // 退货
			// 我的订单,【退货】
			intent = AppIntent.getMyOrdersActivity(getActivity());
			intent.putExtra("index", 1);
			intent.putExtra("tab", 3);
			startActivity(intent);
			break;

		case R.id.kv_user_mywallet: // 我的钱包／余额
			// 我的余额
			intent = AppIntent.getMyWalletActivity(getActivity());
			startActivity(intent);
			break;
		case R.id.kv_user_memberCenter: // 会员中心
			// 【会员中心】
			intent = AppIntent.getMemberCenterActivity(getActivity());
			// Passes the global UserBean under "data", which getData keeps refreshed.
			intent.putExtra("data", MyApp.getUserBean());
			startActivity(intent);
			break;
		case R.id.kv_user_creditMall: // 积分商城
			// 【积分商城】
			intent = AppIntent.getIntergralMallActivity(getActivity());
			startActivity(intent);
			break;
		case R.id.kv_user_exchangeList:// 我的兑换
			// 【我的兑换】
			intent = AppIntent.getExchangeListActivity(mContext);
			startActivity(intent);
			break;

		case R.id.kv_user_myMsg: // 我的消息
			// 【我的消息】
			intent = AppIntent.getMyMessageActivity(getActivity());
			startActivity(intent);
			break;

		case R.id.kv_user_card: // 卡次管理
			intent = new Intent(mContext, CardManagerActivity.class);
			startActivity(intent);
			break;
			
		case R.id.kv_user_myAddr:
			// 【我的地址】
			intent = AppIntent.getMyAddressActivity(getActivity());
			// KEY_ACTION "USER" is sent to the address screen with this value.
			intent.putExtra("KEY_ACTION", "USER");
			startActivity(intent);
			break;
		case R.id.kv_user_myCollections:
			// 【我的收藏】
			intent = AppIntent.getMyCollectionActivity(getActivity());
			startActivity(intent);
			break;
		case R.id.kv_user_recFriends: // 推荐好友返利
			// 【推荐好友】
			intent = AppIntent.getRecToFriendsActivity(getActivity());
			startActivity(intent);
			break;
		// 我的层级关系
		case R.id.kv_user_myHierarchy:
			// Toggles the level list and swaps the arrow image to match its state.
			if (hierarchyView.getVisibility() == View.VISIBLE) {
				kv_myHierarchy.getArrow().setImageResource(R.drawable.arrow_icon);
				hierarchyView.setVisibility(View.GONE);
			} else {
				kv_myHierarchy.getArrow().setImageResource(R.drawable.goto_2_down);
				hierarchyView.setVisibility(View.VISIBLE);
			}
			break;
		// 一级会员
		case R.id.kv_user_Hierarchy1:
			// The value text comes from initHierarchicalRelationshipData or the logout reset; a
			// count of "0" shows a toast instead of opening the list.
			if ("0".equals(kv_Hierarchy1.getValue())) {
				ToastUtils.showToast(mContext, "尚未发展一级普通会员");
				break;
			}
			intent = AppIntent.getHierarchicalRelationshipActivity(getActivity());
			intent.putExtra("TITLE", "一级普通会员");
			intent.putExtra("LEVEL", "1");
			// LEVEL and NUMBER are both passed as strings, and NUMBER is the row's displayed
			// count.
			intent.putExtra("NUMBER", kv_Hierarchy1.getValue());
			startActivity(intent);
			break;
		// 二级会员
		case R.id.kv_user_Hierarchy2:
			if ("0".equals(kv_Hierarchy2.getValue())) {
				ToastUtils.showToast(mContext, "尚未发展二级普通会员");
				break;
			}
			intent = AppIntent.getHierarchicalRelationshipActivity(getActivity());
			intent.putExtra("TITLE", "二级普通会员");
			intent.putExtra("LEVEL", "2");
			intent.putExtra("NUMBER", kv_Hierarchy2.getValue());
			startActivity(intent);
			break;
		// 三级会员
		case R.id.kv_user_Hierarchy3:
			if ("0".equals(kv_Hierarchy3.getValue())) {
				ToastUtils.showToast(mContext, "尚未发展三级普通会员");
				break;
			}
			intent = AppIntent.getHierarchicalRelationshipActivity(getActivity());
			intent.putExtra("TITLE", "三级普通会员");
			intent.putExtra("LEVEL", "3");
			intent.putExtra("NUMBER", kv_Hierarchy3.getValue());
			startActivity(intent);
			break;
		
		case R.id.kv_user_feedback: // 意见反馈
			intent = AppIntent.getFeedBackActivity(getActivity());
			startActivity(intent);
			break;
			
		default:
			break;
		}

	}

	/**
	 * Shows the loading dialog, sends the version string to the server, and hands the raw response
	 * to doRes once the base callback's onSuccess has run.
	 */
	private void checkVersion(final String version) {
		loadingDialog.show();

		AsyncHttpClientUtil.getInstance(mContext).checkVersion(version, new DefaultAsyncCallback(mContext, loadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// 检查更新
				doRes(content, version);
			}
		});
	}

	/**
	 * Expects a JSON body with an integer code. On success, data is parsed into a VersionBean and
	 * the dialog is shown only when a download link is present; otherwise the server's msg is
	 * shown as a toast. Malformed JSON is logged and nothing is shown.
	 */
	private void doRes(String content, String version) {
		try {
			JSONObject json = new JSONObject(content);
			int code = json.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				String data = json.getString("data");
				final VersionBean versionBean = new Gson().fromJson(data, VersionBean.class);
				String link = versionBean.getLink();
				if (link != null) {
					popUpdateAppWindow(versionBean);
				}
			} else {

				ToastUtils.showToast(mContext, json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds a non-cancelable update dialog. Flag 0 offers download plus a button that just closes
	 * the dialog, while flag 1 offers only download.
	 */
	private void popUpdateAppWindow(final VersionBean versionBean) {
		
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_scroll_txt, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(v);
		builder.setTitle("提醒");
		
		TextView txt = (TextView) v.findViewById(R.id.updatetv);
		txt.setText("更新");
		
		if(versionBean.getFlag()==0){

			builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Flag 0 uses the link-only download, which does not bring the dialog back
					// after installing.
					downloadApk(versionBean.getLink());
				}
			}).setNegativeButton("暂不升级", null);
		
		}else if(versionBean.getFlag()==1){
		
			builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Flag 1 uses the bean download, which posts a message after installing so
					// that handler shows this dialog again.
					downloadApk(versionBean);
				}
			});
		}
		// Applies to every flag, so the back key does not dismiss the dialog.
		builder.setCancelable(false);
		builder.show();
	}
	
	
	private void downloadApk(final String lnk){
		// Horizontal progress dialog; DownLoadManager receives it along with the link.
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download runs off the calling thread. After the file arrives, the thread waits 3 s,
		// launches the installer, then dismisses the dialog. Any exception posts what -1, so the
		// failure toast is shown by handler.
		new Thread(){
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(lnk, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss();
					e.printStackTrace();
				}
			}}.start();
	}

	private void downloadApk(final VersionBean versionBean){
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		
		// Only flag 2 makes the progress dialog non-cancelable.
		if(versionBean.getFlag()==2){
			// flag 为 2 时进度框不可取消
			pd.setCancelable(false);
		}
		pd.show();
		new Thread(){
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(versionBean.getLink(), pd);
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
					// what 1 carries the bean so that handler can show the update dialog again
					// after the installer is launched.
					Message msg = new Message();
					msg.obj = versionBean;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss();
					e.printStackTrace();
				}
			}}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1 shows the update dialog again for the attached VersionBean, -1 shows the
			// download-failure toast, and other codes are ignored.
			switch (msg.what) {
			case 1:
				VersionBean versionBean = (VersionBean) msg.obj;
				popUpdateAppWindow(versionBean);
				break;
			case -1:
				ToastUtils.showToast(mContext, "抱歉，下载新版本失败");
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Opens the downloaded file with ACTION_VIEW and the package-archive MIME type, so the system
	 * package installer handles it. FLAG_ACTIVITY_NEW_TASK starts it in a new task.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	
	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, leaving the window's other flags as
	 * they are. initView calls it only inside the API 19 check.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
