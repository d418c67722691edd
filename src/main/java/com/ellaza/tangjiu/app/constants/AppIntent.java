/*
 * Static factory methods, each building an explicit Intent aimed at one activity class of the app,
 * plus toUri, which builds an implicit ACTION_CALL intent for a tel: URI. None of the methods puts
 * extras, flags or a request code on the intent, so a caller adds whatever data the target screen
 * reads and then starts it itself. Each call returns a new Intent, so one caller's changes never
 * reach another's. The class keeps no state, so the methods can be called in any order.
 */
package com.ellaza.tangjiu.app.constants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellaza.tangjiu.app.activity.CartActivity;
import com.ellaza.tangjiu.app.activity.InnerWebActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.SearchGlobalActivity;
import com.ellaza.tangjiu.app.activity.SlideActivity;
import com.ellaza.tangjiu.app.activity.address.AddAddressActivity;
import com.ellaza.tangjiu.app.activity.address.EditAddressActivity;
import com.ellaza.tangjiu.app.activity.detail.OrderDetailsActivity;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.activity.home.BookMallCateActivity;
import com.ellaza.tangjiu.app.activity.home.DailyGoodsActivity;
import com.ellaza.tangjiu.app.activity.home.ReceiveCouponsActivity;
import com.ellaza.tangjiu.app.activity.mine.ExchangeDetailActivity;
import com.ellaza.tangjiu.app.activity.mine.ExchangeListActivity;
import com.ellaza.tangjiu.app.activity.mine.FeedBackActivity;
import com.ellaza.tangjiu.app.activity.mine.GoodsCollectionActivity;
import com.ellaza.tangjiu.app.activity.mine.HierarchicalRelationshipActivity;
import com.ellaza.tangjiu.app.activity.mine.IntergralMallActivity;
import com.ellaza.tangjiu.app.activity.mine.LoginActivity;
import com.ellaza.tangjiu.app.activity.mine.MakingUpOrderZoneActivity;
import com.ellaza.tangjiu.app.activity.mine.MemberCenterActivity;
import com.ellaza.tangjiu.app.activity.mine.MyAddressActivity;
import com.ellaza.tangjiu.app.activity.mine.MyCouponsActivity;
import com.ellaza.tangjiu.app.activity.mine.MyIntergralActivity;
import com.ellaza.tangjiu.app.activity.mine.MyMessageActivity;
import com.ellaza.tangjiu.app.activity.mine.MyOrdersActivity;
import com.ellaza.tangjiu.app.activity.mine.MyProfileActivity;
import com.ellaza.tangjiu.app.activity.mine.MyWalletActivity;
import com.ellaza.tangjiu.app.activity.mine.NowExchangeActivity;
import com.ellaza.tangjiu.app.activity.mine.PointMallDetailActivity;
import com.ellaza.tangjiu.app.activity.mine.RecToFriendsActivity;
import com.ellaza.tangjiu.app.activity.mine.RechargeResultActivity;
import com.ellaza.tangjiu.app.activity.mine.SavingsAccountActivity;
import com.ellaza.tangjiu.app.activity.mine.SettingsActivity;
import com.ellaza.tangjiu.app.activity.mine.VersionUpdateActivity;
import com.ellaza.tangjiu.app.activity.pay.OrderRemarksActivity;
import com.ellaza.tangjiu.app.activity.pay.PayOrderActivity;
import com.ellaza.tangjiu.app.activity.pay.PayResultActivity;
import com.ellaza.tangjiu.app.activity.seckill.PromotionListActivity;
import com.ellaza.tangjiu.app.activity.seckill.SecondKillActivity;
import com.ellaza.tangjiu.app.activity.shop.MallSearchActivity;
import com.ellaza.tangjiu.app.activity.shop.SearchResultActivity;
import com.ellaza.tangjiu.app.zxing.CameraCaptureActivity;

public class AppIntent {

	/**
	 * 进入引导页面
	 */
	public static Intent getSlideActivity(Context mContext) {
		// The context only supplies the package name for the explicit component, and a new Intent
		// is built on every call, so callers can add extras freely.
		Intent mIntent = new Intent(mContext, SlideActivity.class);
		return mIntent;
	}

	/**
	 * 进入主页面
	 */
	public static Intent getMainActivity(Context mContext) {
		// Launching from an application or service context needs FLAG_ACTIVITY_NEW_TASK, which the
		// caller must add because none is set here.
		Intent mIntent = new Intent(mContext, MainActivity.class);
		return mIntent;
	}

	/**
	 * 打电话
	 */
	public static Intent toUri(String tel) {
		// Implicit intent with no context: ACTION_CALL places the call at once and needs the
		// CALL_PHONE permission; tel is joined unencoded, so "12345" gives tel:12345, while a '#'
		// in tel would begin the URI fragment.
		return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
	}

	/**
	 * 进入商品详情
	 */
	public static Intent getProductDetailActivity(Context mContext) {
		// Targets ProDetailsActivity; no product data is attached here, so a caller opening a
		// detail page adds it as extras.
		Intent mIntent = new Intent(mContext, ProDetailsActivity.class);
		return mIntent;
	}

	/**
	 * 进入搜(商品)
	 */
	public static Intent getSearchGlobalActivity(Context mContext) {
		// Opens SearchGlobalActivity, a different class from the MallSearchActivity that
		// getShopSearchActivity targets.
		Intent mIntent = new Intent(mContext, SearchGlobalActivity.class);
		return mIntent;
	}

	/**
	 * 进入秒杀
	 */
	public static Intent getSecondKillActivity(Context mContext) {
		// Points into the activity.seckill package, as getPromotionListActivity does.
		Intent mIntent = new Intent(mContext, SecondKillActivity.class);
		return mIntent;
	}
	
	/**
	 * 进入图书商城
	 */
	public static Intent getBookMallCateActivity(Context mContext) {
		// BookMallCateActivity sits in the activity.home package, alongside DailyGoodsActivity and
		// ReceiveCouponsActivity.
		Intent mIntent = new Intent(mContext, BookMallCateActivity.class);
		return mIntent;
	}
	
	/**
	 * 进入普通促销
	 */
	public static Intent getPromotionListActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, PromotionListActivity.class);
		return mIntent;
	}

	/**
	 * 二维码扫描
	 */
	public static Intent getCameraCaptureActivity(Context mContext) {
		// CameraCaptureActivity lives in the zxing package rather than under activity; this method
		// neither checks nor requests camera permission.
		Intent mIntent = new Intent(mContext, CameraCaptureActivity.class);
		return mIntent;
	}

	/**
	 * 我的钱包
	 */
	public static Intent getMyWalletActivity(Context mContext) {
		// Only the component is set here; any wallet data shown comes from the target screen
		// itself or from extras a caller adds.
		Intent mIntent = new Intent(mContext, MyWalletActivity.class);
		return mIntent;
	}

	/**
	 * 会员中心
	 */
	public static Intent getMemberCenterActivity(Context mContext) {
		// No extras are attached, so MemberCenterActivity starts with nothing passed from here.
		Intent mIntent = new Intent(mContext, MemberCenterActivity.class);
		return mIntent;
	}

	/**
	 * 推荐给朋友
	 */
	public static Intent getRecToFriendsActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, RecToFriendsActivity.class);
		return mIntent;
	}

	/**
	 * 存款兑换
	 */
	public static Intent getSavingsAccountActivity(Context mContext) {
		// Opens SavingsAccountActivity; nothing about an account is put on the intent.
		Intent mIntent = new Intent(mContext, SavingsAccountActivity.class);
		return mIntent;
	}

	/**
	 * 我的收藏
	 */
	public static Intent getMyCollectionActivity(Context mContext) {
		// Method name and target differ: this opens GoodsCollectionActivity.
		Intent mIntent = new Intent(mContext, GoodsCollectionActivity.class);
		return mIntent;
	}

	/**
	 * 我的积分
	 */
	public static Intent getMyIntergralActivity(Context mContext) {
		// MyIntergralActivity is a separate class from IntergralMallActivity, which
		// getIntergralMallActivity returns.
		Intent mIntent = new Intent(mContext, MyIntergralActivity.class);
		return mIntent;
	}

	/**
	 * 我的优惠券
	 */
	public static Intent getMyCouponsActivity(Context mContext) {
		// MyCouponsActivity is distinct from ReceiveCouponsActivity, which
		// getReceiveCouponsActivity targets.
		Intent mIntent = new Intent(mContext, MyCouponsActivity.class);
		return mIntent;
	}

	/**
	 * 意见反馈
	 */
	public static Intent getFeedBackActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, FeedBackActivity.class);
		return mIntent;
	}

	/**
	 * 我的全部订单
	 */
	public static Intent getMyOrdersActivity(Context mContext) {
		// No status filter is attached, so any order filter has to be added by the caller as an
		// extra.
		Intent mIntent = new Intent(mContext, MyOrdersActivity.class);
		return mIntent;
	}

	/**
	 * 我的消息
	 */
	public static Intent getMyMessageActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, MyMessageActivity.class);
		return mIntent;
	}

	/**
	 * 积分兑换页
	 */
	public static Intent getIntergralMallActivity(Context mContext) {
		// Opens IntergralMallActivity; PointMallDetailActivity, NowExchangeActivity and the
		// exchange list and detail screens each have their own getter.
		Intent mIntent = new Intent(mContext, IntergralMallActivity.class);
		return mIntent;
	}

	/**
	 * 我的收货地址页
	 */
	public static Intent getMyAddressActivity(Context mContext) {
		// MyAddressActivity is the list screen; editing and adding use the two getters that
		// follow.
		Intent mIntent = new Intent(mContext, MyAddressActivity.class);
		return mIntent;
	}

	/**
	 * 编辑地址页
	 */
	public static Intent getEditAddressActivity(Context mContext) {
		// Editing and adding use separate activity classes, and no address is attached here, so
		// the caller adds one as an extra if the screen needs it.
		Intent mIntent = new Intent(mContext, EditAddressActivity.class);
		return mIntent;
	}

	/**
	 * 新增地址页
	 */
	public static Intent getAddAddressActivity(Context mContext) {
		// AddAddressActivity, like EditAddressActivity, comes from the activity.address package
		// rather than activity.mine.
		Intent mIntent = new Intent(mContext, AddAddressActivity.class);
		return mIntent;
	}

	/**
	 * 商城搜索
	 */
	public static Intent getShopSearchActivity(Context mContext) {
		// Method name and target differ: this opens MallSearchActivity.
		Intent mIntent = new Intent(mContext, MallSearchActivity.class);
		return mIntent;
	}

	/**
	 * 凑单专区
	 */
	public static Intent getMakingUpOrderZoneActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, MakingUpOrderZoneActivity.class);
		return mIntent;
	}

	/**
	 * 支付订单
	 */
	public static Intent getPayOrderActivity(Context mContext) {
		// Only builds the intent; no order data is attached, so a caller starting a payment adds
		// it before calling startActivity.
		Intent mIntent = new Intent(mContext, PayOrderActivity.class);
		return mIntent;
	}

	/**
	 * 订单留言
	 */
	public static Intent getOrderRemarksActivity(Context mContext) {
		// Opens OrderRemarksActivity in the activity.pay package; any existing remark text is not
		// carried over here.
		Intent mIntent = new Intent(mContext, OrderRemarksActivity.class);
		return mIntent;
	}

	/**
	 * 每日新品页
	 */
	public static Intent getDailyGoodsActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, DailyGoodsActivity.class);
		return mIntent;
	}

	/**
	 * APP的内置webview页
	 */
	public static Intent getInnerWebViewActivity(Context mContext) {
		// Method name and target differ: this opens InnerWebActivity, and no page address is set,
		// so the caller supplies it as an extra.
		Intent mIntent = new Intent(mContext, InnerWebActivity.class);
		return mIntent;
	}

	/**
	 * 领取优惠券
	 */
	public static Intent getReceiveCouponsActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, ReceiveCouponsActivity.class);
		return mIntent;
	}

	/**
	 * 登录页
	 */
	public static Intent getLoginActivity(Context mContext) {
		// No flags are set, so LoginActivity is pushed on top of the current task; clearing the
		// back stack would need flags the caller adds.
		Intent mIntent = new Intent(mContext, LoginActivity.class);
		return mIntent;
	}

	/**
	 * 搜索结果页
	 */
	public static Intent getSearchResultActivity(Context mContext) {
		// No query is attached; the search term reaches SearchResultActivity only through extras a
		// caller adds.
		Intent mIntent = new Intent(mContext, SearchResultActivity.class);
		return mIntent;
	}

	/**
	 * 个人信息页
	 */
	public static Intent getMyProfileActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, MyProfileActivity.class);
		return mIntent;
	}

	/**
	 * 设置页
	 */
	public static Intent getSettingsActivity(Context mContext) {
		// SettingsActivity and VersionUpdateActivity are both in activity.mine, each reached
		// through its own getter.
		Intent mIntent = new Intent(mContext, SettingsActivity.class);
		return mIntent;
	}

	/**
	 * 检测升级
	 */
	public static Intent getVersionUpdateActivity(Context mContext) {
		// Only opens VersionUpdateActivity; no version information is passed from here.
		Intent mIntent = new Intent(mContext, VersionUpdateActivity.class);
		return mIntent;
	}

	/**
	 * 会员关系
	 */
	public static Intent getHierarchicalRelationshipActivity(Context mContext) {
		// Method name matches its class, HierarchicalRelationshipActivity, and no extras are
		// added.
		Intent mIntent = new Intent(mContext, HierarchicalRelationshipActivity.class);
		return mIntent;
	}

	/**
	 * 支付状态界面
	 */
	public static Intent getPayResultActivity(Context mContext) {
		// PayResultActivity is in activity.pay, while RechargeResultActivity, returned by
		// getRechargeResultActivity, is in activity.mine.
		Intent mIntent = new Intent(mContext, PayResultActivity.class);
		return mIntent;
	}

	/**
	 * 积分详情
	 */
	public static Intent getPointMallDetailActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, PointMallDetailActivity.class);
		return mIntent;
	}

	/**
	 * 购物车
	 */
	public static Intent getCartActivity(Context mContext) {
		// CartActivity is a different class from the CartFragment listed in AppConfig's fragment
		// array.
		Intent mIntent = new Intent(mContext, CartActivity.class);
		return mIntent;
	}

	/**
	 * 订单详情
	 */
	public static Intent getOrderDetailsActivity(Context mContext) {
		// OrderDetailsActivity comes from the activity.detail package, like ProDetailsActivity;
		// the order to show is not attached here.
		Intent mIntent = new Intent(mContext, OrderDetailsActivity.class);
		return mIntent;
	}

	/**
	 * 立即兑换
	 */
	public static Intent getNowExchangeActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, NowExchangeActivity.class);
		return mIntent;
	}

	/**
	 * 兑换列表
	 */
	public static Intent getExchangeListActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, ExchangeListActivity.class);
		return mIntent;
	}

	/**
	 * 兑换详情
	 */
	public static Intent getExchangeDetailActivity(Context mContext) {
		// ExchangeDetailActivity is separate from ExchangeListActivity and NowExchangeActivity,
		// and each getter returns a bare intent.
		Intent mIntent = new Intent(mContext, ExchangeDetailActivity.class);
		return mIntent;
	}
	
	/**
	 * 充值结果
	 */
	public static Intent getRechargeResultActivity(Context mContext) {
		// Last getter; like every one except toUri, it takes the context and returns an explicit
		// intent with no extras.
		Intent mIntent = new Intent(mContext, RechargeResultActivity.class);
		return mIntent;
	}
	
}
