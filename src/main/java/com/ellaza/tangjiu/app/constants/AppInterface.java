/*
 * Holds the server endpoint addresses as string constants, almost all of them formed by appending
 * a path to APP_SERVER_ADDR. There are no methods and no state, only constants. ProductList alone
 * spells out its full URL, so editing the base address does not move it. Some constants share one
 * URL, such as DelCollectedGoods and LoadCancelCollect, LoadCouponsNumber and getOrderCoupons,
 * loadDailyData and loadDailyNewDatas, MallSubCategories and StoreSubCateForMarcket, and
 * FileUploadCommon and uploadFile, so each copy has to be edited on its own. A few already carry
 * query text, and loadAboutUs ends in "?version=" so that a value can be appended.
 */
package com.ellaza.tangjiu.app.constants;

/**
 * API接口(请求的URL地址)
 */
public class AppInterface {
	/**
	 * Holds only the scheme and its colon without the two slashes, so any value joined to it needs
	 * "//" before the host.
	 */
	public static final String APP_HTTP = "https:";
	/**
	 * Base address with no trailing slash; each path below starts with "/", so
	 * "/api/login/validateLogin" is appended right after the base's last segment. Each constant
	 * here is a static final String built only from literals, so the compiler inlines its value
	 * into classes that read it, and a change to this base reaches those classes only after they
	 * are recompiled.
	 */
	public final static String APP_SERVER_ADDR = "https://shop-api.example/emart";

	/**
	 * 获取App 信息
	 */
	public final static String LoadConfig = APP_SERVER_ADDR + "/100customer/api/base/loadConfig";
	/**
	 * 加载配置信息
	 */
	public final static String ConfigInfo = APP_SERVER_ADDR + "/baseData_loadConfig";

	/**
	 * 登录
	 */
	public final static String Login = APP_SERVER_ADDR + "/api/login/validateLogin";

	/**
	 * 检测更新
	 */
	public final static String CheckVersion = APP_SERVER_ADDR + "/100customer/api/versionControl/getNewVersion";

	/**
	 * 退出登录
	 */
	public final static String LogOut = APP_SERVER_ADDR + "/api/login/logout";

	/**
	 * 登出
	 */
	public final static String Logout = APP_SERVER_ADDR + "/user_logout";

	/**
	 * 获取顶部新闻条
	 */
	public final static String TopNews = APP_SERVER_ADDR + "/api/home/getHeadlines";

	/**
	 * 获取分类
	 */
	public final static String MainCate = APP_SERVER_ADDR + "/api/home/getMenus";

	/**
	 * 获取焦点图
	 */
	public final static String FocusAd = APP_SERVER_ADDR + "/api/home/getCarouselFigures";

	/**
	 * 获取灵活广告
	 */
	public final static String FlexibleAD = APP_SERVER_ADDR + "/api/home/getAds";

	/**
	 * 获取推荐商品
	 */
	public final static String loadRecommend = APP_SERVER_ADDR + "/api/home/getPR";

	/**
	 * 获取分类选项
	 */
	public final static String loadNewCategoryData = APP_SERVER_ADDR + "/api/home/getCategorysByStoreId";

	/**
	 * 获取首页康付卡
	 */
	public final static String loadProductCard = APP_SERVER_ADDR + "/api/home/getProductCard";

	/**
	 * 获取秒杀商品两侧的时间列表
	 */
	public final static String LoadTimeListDatas = APP_SERVER_ADDR + "/api/home/getPromotionDetails";

	/**
	 * 图书类目option
	 */
	public final static String HomeRoomGrid = APP_SERVER_ADDR + "/100customer/api/home/getCategoryDown";
	/**
	 * 食品类目 option
	 */
	public final static String HomeFoodGrid = APP_SERVER_ADDR + "/100customer/api/home/getCategoryUp";

	/**
	 * 获取秒杀商品列表的数据
	 */
	public final static String Promotion = APP_SERVER_ADDR + "/api/home/getPromotions";

	/**
	 * 获取秒杀商品详情的数据(秒杀列表,每日新品通用)
	 */
	public final static String PromotionList = APP_SERVER_ADDR + "/api/home/getPromotionDetailProducts";

	/**
	 * 每日新品
	 */
	public final static String loadDailyData = APP_SERVER_ADDR + "/api/home/getDailyNewProducts";

	/**
	 * 我的康付卡列表
	 */
	public final static String loadMyCardList = APP_SERVER_ADDR + "/api/productCard/myProductCart";

	/**
	 * 获取我的康付卡的数据
	 */
	public final static String loadCardList = APP_SERVER_ADDR + "/api/productCard/getProductCardProduct";

	/**
	 * 康付卡的明细列表
	 */
	public final static String loadCardOrderList = APP_SERVER_ADDR + "/api/productCard/memberPCDetailList";

	/**
	 * 康付卡的购买
	 */
	public final static String loadBuyCart = APP_SERVER_ADDR + "/api/productCard/buyProductCart";

	/**
	 * 康付卡的支付
	 */
	public final static String loadSubmitCart = APP_SERVER_ADDR + "/api/productCard/submitCart";

	/**
	 * 康付卡的消费
	 */
	public final static String loadSpendCard = APP_SERVER_ADDR + "/api/productCard/expenseProductCart";

	/**
	 * 康付卡的退款
	 */
	public final static String loadBackRefund = APP_SERVER_ADDR + "/api/productCard/refundment";

	/**
	 * 我的收藏 列表
	 */
	public final static String MyCollectionsList = APP_SERVER_ADDR + "/api/collect/getCollectList";

	/**
	 * 我的收藏 删除
	 */
	public final static String DelCollectedGoods = APP_SERVER_ADDR + "/api/collect/delCollect";

	/**
	 * 添加活动专区的收藏动作
	 */
	public final static String LoadAddCollect = APP_SERVER_ADDR + "/api/collect/addCollect";

	/**
	 * 取消活动专区的收藏动作
	 */
	public final static String LoadCancelCollect = APP_SERVER_ADDR + "/api/collect/delCollect";

	/**
	 * 获取最新区域
	 */
	public final static String loadLocationForId = APP_SERVER_ADDR + "/api/store/getNearestStore";

	/**
	 * 获取最新推荐商品
	 */
	public final static String loadRecommendProduct = APP_SERVER_ADDR + "/api/groupBuying/getRecommendProducts";

	/**
	 * 获取当前团购
	 */
	public final static String loadGroupList = APP_SERVER_ADDR + "/api/home/getGBProducts";

	/**
	 * 获取当前商品
	 */
	public final static String loadGroupDetail = APP_SERVER_ADDR + "/api/groupBuying/getGroupBuyingProduct";

	/**
	 * 获取我的订单
	 */
	public final static String loadGroupOrders = APP_SERVER_ADDR + "/api/groupBuyingOrder/getGroupBuyingOrders";

	/**
	 * 查看订单详情
	 */
	public final static String loadGroupOrdersDetail = APP_SERVER_ADDR + "/api/groupBuyingOrder/getByCode";

	/**
	 * 获取预约团购
	 */
	public final static String loadGroupDetailWill = APP_SERVER_ADDR + "/api/groupBuying/reserveGroupBuyingProductDetail";

	/**
	 * 预约团购
	 */
	public final static String loadGroupBuy = APP_SERVER_ADDR + "/api/groupBuyingOrder/submit";

	/**
	 * 二次支付
	 */
	public final static String loadGroupBuyAgain = APP_SERVER_ADDR + "/api/groupBuyingOrder/againPay";

	/**
	 * 获取二维码信息
	 */
	public final static String loadQrcode = APP_SERVER_ADDR + "/api/groupBuyingOrder/getQRCode";

	/**
	 * 获取最新头部图
	 */
	public final static String loadGroupImages = APP_SERVER_ADDR + "/api/groupBuying/getGroupBuyingAdImages";

	/**
	 * 获取预约团购商品
	 */
	public final static String loadGroupImage = APP_SERVER_ADDR + "/api/groupBuying/reserveGroupBuyingProduct";

	/**
	 * 我的消息 列表
	 */
	public final static String MyMessageList = APP_SERVER_ADDR + "/api/message/getMessages";

	/**
	 * 删除我的消息
	 */
	public final static String delMessage = APP_SERVER_ADDR + "/api/message/delMessage";

	/**
	 * 我的积分
	 */
	public final static String LoadMyIntergralDatas = APP_SERVER_ADDR +
			"/api/point/getPoint";

	/**
	 * 积分商城 列表
	 */
	public final static String IntergralMallGoodsList = APP_SERVER_ADDR + "/api/pointProduct/getPointProduct";

	/**
	 * 积分兑换
	 */
	public final static String SubmitExchangeMall = APP_SERVER_ADDR + "/api/pointOrder/addPointOrder";

	/**
	 * 获取积分商城商品详情
	 */
	public final static String LoadPointMallDetailInfo = APP_SERVER_ADDR + "/api/pointProduct/getPPShop";

	/**
	 * 立即兑换详情
	 */
	public final static String LoadExchangeDetailInfo = APP_SERVER_ADDR + "/100customer/api/pointShop/getPointGoods";

	/**
	 * 兑换列表
	 */
	public final static String LoadExchangeListInfo = APP_SERVER_ADDR + "/api/pointOrder/getPointOrder";

	/**
	 * 我的优惠券
	 */
	public final static String MyCoupons = APP_SERVER_ADDR + "/api/coupon/getCouponList";

	/**
	 * 领取 页除已获得的优惠券
	 */
	public final static String ReceiveCoupons = APP_SERVER_ADDR + "/api/coupon/getCouponForStore";

	/**
	 * 确认领取优惠券
	 */
	public final static String ConfirmReceiveCoupons = APP_SERVER_ADDR + "/api/coupon/receiveCoupon";

	/**
	 * 意见反馈
	 */
	public final static String FeedBack = APP_SERVER_ADDR + "/api/feedback/saveFeedback";

	/**
	 * 我的收货地址列表
	 */
	public final static String MyAddressList = APP_SERVER_ADDR + "/api/address/getAddresses";

	/**
	 * 我的收货地址删除
	 */
	public final static String DelAddress = APP_SERVER_ADDR + "/api/address/removeAddress";

	/**
	 * 我的收货地址编辑
	 */
	public final static String EditAddress = APP_SERVER_ADDR + "/api/address/editAddress";

	/**
	 * 添加新地址
	 */
	public final static String AddNewAddress = APP_SERVER_ADDR + "/api/address/addAddress";

	/**
	 * 城市列表
	 */
	public final static String CityList = APP_SERVER_ADDR + "/api/address/cityList";

	/**
	 * 个人空间
	 */
	public final static String LoadUserInfo = APP_SERVER_ADDR + "/my_dr.php?jsoncallback=?&act=user_info";

	/**
	 * 获取会员信息
	 */
	public final static String MemberInfo = APP_SERVER_ADDR + "/api/member/getMember";

	/**
	 * 根据分类id查询该分类下的商品列表
	 */
	public final static String ProductList = "https://shop-api.example/emart/100/api/inventory/getInventorys";

	/**
	 * 根据分类id查询该分类下的商品列表
	 */
	public final static String ProductListForMarcket = APP_SERVER_ADDR + "/api/inventory/getInventoryListByCategory";

	/**
	 * 商品详情
	 */
	public final static String ProductDetail = APP_SERVER_ADDR + "/api/inventory/getProductData";

	/**
	 * 商品品牌
	 */
	public final static String MallMainCategories = APP_SERVER_ADDR + "/api/category/getDirectCategorysByParentId";

	/**
	 * 商品子分类
	 */
	public final static String MallSubCategories = APP_SERVER_ADDR + "/api/category/getCategorysByParentId";

	/**
	 * 商品搜索页 搜索 按钮的动作调用,获取页面的提示性文本
	 */
	public final static String LoadHotSearchDatas = APP_SERVER_ADDR + "/api/hotTag/getHotTagList";

	/**
	 * 获取库存管理的库存
	 */
	public final static String GetGoodsInventory = APP_SERVER_ADDR + "/api/inventory/getProductInventory";

	/**
	 * 商品检索结果,按条件搜索
	 */
	public final static String SearchGoods = APP_SERVER_ADDR + "/api/inventory/getInventoryListByConditions";

	/**
	 * 商品普通促销
	 */
	public final static String NormalPromotionList = APP_SERVER_ADDR
			+ "/api/home/getProductsByPromotionIdAndStoreId";

	/**
	 * 凑单专区
	 */
	public final static String MakingUpOrderZoneList = APP_SERVER_ADDR + "/api/inventory/getInventoryListByRange";

	/**
	 * 商城分类
	 */
	public final static String StoreCateForMarcket = APP_SERVER_ADDR + "/api/category/getLevel1CategoryData";

	/**
	 * 商城分类对应二级分类
	 */
	public final static String StoreSubCateForMarcket = APP_SERVER_ADDR + "/api/category/getCategorysByParentId";

	/**
	 * 商品的价格部分[凑单专区]
	 */
	public final static String GetPriceRange = APP_SERVER_ADDR + "/api/orders/getPriceRange";

	/**
	 * 实时获取订单可用优惠券张数
	 */
	public final static String LoadCouponsNumber = APP_SERVER_ADDR + "/api/coupon/getOrderUsable";

	/**
	 * 上传文件
	 */
	public final static String FileUpload = APP_SERVER_ADDR + "/user_head";
	
	/**
	 * 上传文件
	 */
	public final static String FileUploadCommon = APP_SERVER_ADDR + "/file_upload";

	/**
	 * 上传文件
	 */
	public final static String uploadFile = APP_SERVER_ADDR + "/file_upload";

	/**
	 * 保存修改个人信息
	 */
	public final static String SaveUserInfo = APP_SERVER_ADDR + "/api/member/updateInfo";

	/**
	 * 保存个人资料
	 */
	public final static String savePersonData = APP_SERVER_ADDR + "/user_save";

	/**
	 * 预下单的订单提交动作
	 */
	public final static String PreSubmitOrder = APP_SERVER_ADDR + "/api/orders/submitCart";

	/**
	 * 提交订单
	 */
	public final static String loadOrderSubmit = APP_SERVER_ADDR + "/api/orders/submit";

	/**
	 * 重新支付
	 */
	public final static String loadOrderPayAgain = APP_SERVER_ADDR + "/api/orders/againPay";

	/**
	 * 更新订单状态
	 */
	public final static String UpdateOrderStatus = APP_SERVER_ADDR + "/api/orders/updateOrdersStatus";

	/**
	 * 通知充值
	 */
	public final static String loadRechargeCallBack = APP_SERVER_ADDR + "/api/wallet/pay";

	/**
	 * 通知服务器支付结果
	 */
	public final static String loadCallBack = APP_SERVER_ADDR + "/api/orders/pay";

	/**
	 * 因各种原因移除订单列表中的订单
	 */
	public final static String loadDeleteOrder = APP_SERVER_ADDR + "/api/orders/deleteOrders";

	/**
	 * 提交充值(现金钱包)
	 */
	public final static String loadRechargeSubmit = APP_SERVER_ADDR + "/api/wallet/submit";

	/**
	 * 全部返现金额
	 */
	public final static String loadRewardMoney = APP_SERVER_ADDR + "/api/rebate/getRebatePriceByOrdersId";

	/**
	 * 关于我们
	 */
	public final static String loadAboutUs = APP_SERVER_ADDR + "/100customer/api/aboutUs/getAboutUsHtml?version=";

	/**
	 * 帮助中心
	 */
	public final static String FAQ_URL = APP_SERVER_ADDR + "/api/aboutUs/getFAQHtml";

	/**
	 * 企业介绍
	 */
	public final static String AboutUs = APP_SERVER_ADDR + "/api/aboutUs/getAboutUsHtml";

	/**
	 * 会员关系
	 */
	public final static String HierarchicalRelationship = APP_SERVER_ADDR + "/api/member/getMembersReferNum";

	/**
	 * 获取详情
	 */
	public final static String GetCengjiRelationshipDetail = APP_SERVER_ADDR + "/api/member/getMembersReferList";

	/**
	 * 推荐给好友
	 */
	public final static String RecToFriend = APP_SERVER_ADDR + "/api/member/share";

	/**
	 * 获取我的任务列表
	 */
	public final static String MyTasks = APP_SERVER_ADDR + "/100customer/api/task/getTasks";

	/**
	 * 领取任务奖励
	 */
	public final static String GetTaskAward = APP_SERVER_ADDR + "/100customer/api/task/getTaskAward";
	/**
	 * 修改密码
	 */
	public final static String ChangeUser = APP_SERVER_ADDR + "/admin_dr.php?jsoncallback=?&act=modify_pwd";

	/**
	 * 修改(已登录)密码
	 */
	public final static String changePassword = APP_SERVER_ADDR + "/user_changePwd";

	/**
	 * 找回密码
	 */
	public final static String FindPwd = APP_SERVER_ADDR + "/user_retrievePwd";

	/**
	 * 注册
	 */
	public final static String Reg = APP_SERVER_ADDR + "/admin_dr.php?jsoncallback=?&act=register";

	/**
	 * 获取我的特权
	 */
	public final static String MyPrivileges = APP_SERVER_ADDR + "/api/privilege/getPrivileges";

	/**
	 * 发送验证码
	 */
	public final static String SendSMS = APP_SERVER_ADDR + "/api/sms/sendSms";

	/**
	 * 获取我的余额
	 */
	public final static String MyBalance = APP_SERVER_ADDR + "/api/member/getBalance";

	/**
	 * 获取短信验证码
	 */
	public final static String loadAuthCode = APP_SERVER_ADDR + "/api/login/getAuthCode";

	/**
	 * 上传图片
	 */
	public final static String UploadImage = APP_SERVER_ADDR + "/api/upload/uploadImage";

	/**
	 * 获取物流
	 */
	public final static String LoadOrderLogs = APP_SERVER_ADDR + "/api/orders/getOrdersLog";

	/**
	 * 订单搜索
	 */
	public final static String LoadMyOrderListDatas = APP_SERVER_ADDR + "/api/orders/getOrdersList";

	/**
	 * 获取版本最新信息
	 */
	public final static String LoadUptateInfo = APP_SERVER_ADDR + "/api/version/getNewVersion";

	/**
	 * 获取订单可用优惠券
	 */
	public final static String getOrderCoupons = APP_SERVER_ADDR + "/api/coupon/getOrderUsable";

	/**
	 * 订单详情
	 */
	public final static String LoadOrderDetailsDatas = APP_SERVER_ADDR + "/api/orders/getOrdersDetail";

	/**
	 * 加载每日新品列表
	 */
	public final static String loadDailyNewDatas = APP_SERVER_ADDR + "/api/home/getDailyNewProducts";

	/**
	 * 加载通知页面
	 */
	public final static String loadMyNoticData = APP_SERVER_ADDR + "/notice_list";
}
