/*
 * Loads one group-buying order, using the code passed under KEY_ORDER_ID, and fills a detail
 * screen from the reply. initView reads the code and caches the views, and initDatas then requests
 * the order. The success callback reads the same response twice: as a JSONObject for error_no, and
 * through Gson as GroupOrderBean for the display fields. Order status picks the bottom section.
 * Status 1 shows a pay button that opens PayGroupOrderActivity, status 2 shows the redemption code
 * in red, and any other status shows the code struck through as used. An error reply shows the
 * server message and closes the screen.
 */
package com.ellaza.tangjiu.app.activity.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.activity.pay.PayGroupOrderActivity;
import com.ellaza.tangjiu.app.bean.CartPayBean;
import com.ellaza.tangjiu.app.bean.GroupOrderBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.net.ImgCodeAsyncCallback;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：团购订单详情
 */
public class GroupOrderDetailsActivity extends BaseActivity{

	private LoadingDialog loadingDialog;
	/**
	 * Order code taken from the intent; it is the only key sent to the server by both loaders.
	 */
	private String code;
	/**
	 * Intent extra name under which callers pass the order code.
	 */
	public static final String KEY_ORDER_ID="KEY_ORDER_ID";
	private ImageView grouponImg;	//缩略图
	private TextView  tvShopName;   //商家名
	private TextView  tvTitle;      //商品名称
	private TextView  tvTotalPrice; //价格
	private TextView  tv_total_num; //数量

	private TextView  tvChangeCode; //兑换码
	private ImageView imgQrcode;    //二维码图片
	private TextView tvShopAddress; //店家地址
	private LinearLayout llCollectIcon;//打电话的布局
	private TextView  orderNumber;   //订单号
	private TextView orderTime;      //下单时间
	private TextView orderStatus;    //支付方式
	private TextView phoneNumber;    //支付手机
    private TextView shippingNumber;    //购买数量
    private TextView tv_use_code;
    private TextView tv_code_msg;
    private TextView tv_go_pay;
    private RelativeLayout rl_have_code;
    private View view_used;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_order_details);
		initNav("订单详情", true);
		initView();
		// initView must run first, because it reads the code and creates the dialog that
		// loadOrderDetail uses.
		initDatas();
	}


	@Override
	protected void initView() {
		// The code is read here, and initDatas runs after initView, so it is set before the
		// request is made.
		code = getIntent().getStringExtra(KEY_ORDER_ID);
        loadingDialog = new LoadingDialog(mContext);
        grouponImg = (ImageView) findViewById(R.id.groupon_img);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        tvChangeCode = (TextView) findViewById(R.id.tv_change_code);
        imgQrcode = (ImageView) findViewById(R.id.img_qrcode);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        llCollectIcon = (LinearLayout) findViewById(R.id.ll_collectIcon);
        orderNumber = (TextView) findViewById(R.id.order_number);
        orderTime = (TextView) findViewById(R.id.order_time);
        orderStatus = (TextView) findViewById(R.id.order_status);
        phoneNumber = (TextView) findViewById(R.id.phone_number);
        shippingNumber = (TextView) findViewById(R.id.tv_number);
        tv_use_code = (TextView) findViewById(R.id.tv_use_code);
        tv_code_msg = (TextView) findViewById(R.id.tv_code_msg);
        tv_go_pay = (TextView) findViewById(R.id.tv_go_pay);
        rl_have_code = (RelativeLayout) findViewById(R.id.rl_have_code);
        view_used = findViewById(R.id.view_used);
	}

	@Override
	protected void initDatas() {
		loadOrderDetail();
	}

	
	private void loadOrderDetail(){
		loadingDialog.show();
		// While the request runs, the user can dismiss the loading dialog with back.
		loadingDialog.setCancelable(true);
		AsyncHttpClientUtil.getInstance(mContext).loadGroupOrdersDetail(code,new DefaultAsyncCallback(mContext,loadingDialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
                        try {
                            JSONObject jObj = new JSONObject(s);
                            // The Gson bean is built before error_no is checked, but data is used
                            // only inside the success branch.
                            GroupOrderBean groupOrderBean = new Gson().fromJson(s,GroupOrderBean.class);
							final GroupOrderBean.DataBean data = groupOrderBean.getData();
                            int error_no = jObj.getInt("error_no");
                            if(error_no == AppCode.CODE_SUCCESS){
								ImageLoader.getInstance().displayImage(data.getProductImage(),grouponImg);
								tvTitle.setText(data.getProductName());
								tvTotalPrice.setText("￥"+data.getTotalPrice());
								tvShopName.setText(data.getStoreName());
								tvShopAddress.setText(data.getStoreAddress());
								orderNumber.setText("订 单 号："+data.getNumber());
								orderTime.setText("下单时间："+data.getOrderDate());
								// Payment codes "1", "2" and "3" each set one label. Any other
								// value leaves whatever text orderStatus already had.
								if("1".equals(data.getPaymentMode())){
									orderStatus.setText("支付方式：余额支付");
								}
								if("2".equals(data.getPaymentMode())){
									orderStatus.setText("支付方式：微信支付");
								}
								if("3".equals(data.getPaymentMode())){
									orderStatus.setText("支付方式：支付宝");
								}
								phoneNumber.setText("支付手机："+data.getMemberPhone());
								shippingNumber.setText("购买数量：" + data.getCount());
								// The count appears twice: in the purchase-quantity line and as
								// the number of portions next to the price.
								tv_total_num.setText(data.getCount() + "份");
								//打电话
								llCollectIcon.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// ACTION_CALL places the call to the store's phone
										// directly and needs the CALL_PHONE permission.
										Intent phoneIntent = new Intent(
												Intent.ACTION_CALL, Uri.parse("tel:" + data.getStorePhone()));
										startActivity(phoneIntent);
									}
								});

								// The QR image URL is built from the code returned in the reply,
								// not from the code passed in the intent.
								String qrcodeUrl = "https://api.shop.example/emart/api/groupBuyingOrder/getQRCode?orderCode=" + data.getCode();
								ImageLoader.getInstance().displayImage(qrcodeUrl,imgQrcode);

								// The pay button is hidden by default, and only status 1 shows it
								// again.
								tv_go_pay.setVisibility(View.GONE);
								if(1 == data.getStatus()){//待付款
									// An unpaid order has no redemption code yet, so that whole
									// section is hidden.
									rl_have_code.setVisibility(View.GONE);
									tv_go_pay.setVisibility(View.VISIBLE);
									tv_go_pay.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(mContext, PayGroupOrderActivity.class);
											// The order number goes under the extra name
											// KEY_STORE_ID, with KEY_PAY_AGAIN set to true.
											intent.putExtra("KEY_STORE_ID", data.getNumber());
											intent.putExtra("KEY_PAY_AGAIN", true);
											// The bean carries the order total, the user's current
											// balance from MyApp.getUserBean() converted to text,
											// and the product name, with fixed values for its
											// first three arguments.
											CartPayBean bean = new CartPayBean("", "1", "0", data.getTotalPrice(), MyApp.getUserBean().getBalance()+"", data.getProductName());
											Bundle bundle = new Bundle();
											bundle.putSerializable("BEAN", bean);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}else if(2 == data.getStatus()){//待领取
									rl_have_code.setVisibility(View.VISIBLE);
									// A code waiting to be collected hides the used marker and
									// shows the code in red.
									view_used.setVisibility(View.GONE);
									tv_use_code.setText("请到工作人员处兑换");
									tv_code_msg.setText("兑换码：");
									tvChangeCode.setText(data.getCode());
									tvChangeCode.setTextColor(Color.parseColor("#FF0000"));
								}else{//已消费
									// Every status other than 1 and 2 is treated as consumed: the
									// used marker shows, the store name replaces the hint, and the
									// label and code are struck through in grey.
									rl_have_code.setVisibility(View.VISIBLE);
									view_used.setVisibility(View.VISIBLE);
									tv_use_code.setText("消费地址："+data.getStoreName());
									tv_code_msg.setText("兑换码：");
									tvChangeCode.setText(data.getCode());
									tv_code_msg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
									tvChangeCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
									tvChangeCode.setTextColor(Color.parseColor("#666666"));
								}
                            }else{
                                // On an error reply the server's error_msg is shown and the screen
                                // closes, so no half-filled detail is left open.
                                ToastUtils.showToast(mContext,jObj.getString("error_msg"));
                                finish();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the views keep the content
                            // they had before the reply.
                            e.printStackTrace();
                        }
					}
				});
	}
	/**
	 * Fetches the QR image as a Bitmap for the intent's code and sets it directly on imgQrcode.
	 */
	private void loadQrcode(){
		AsyncHttpClientUtil.getInstance(mContext).loadQrcode(code,new ImgCodeAsyncCallback(mContext){
			@Override
			public void onSuccess(Bitmap bitmap) {
				super.onSuccess(bitmap);
				imgQrcode.setImageBitmap(bitmap);
			}
		});
	}
}
