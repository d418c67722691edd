/*
 * Shows one points-exchange order. It reads the order id from the launching Intent, fetches the
 * order's detail from the server and fills an image and labelled text rows from the parsed bean.
 * onCreate builds the image options and reads the id before initView and initDatas, because
 * initView creates the loading dialog and finds the views that the request callback later writes
 * into.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.ExchangeDetailBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDetailActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers pass the order id; if it is missing, oid is null and is
	 * sent as is.
	 */
	public static final String SHOP_DETAIL_OID = "SHOP_DETAIL_OID";
	private String oid;
	private DisplayImageOptions options;// 图片加载设置对象

	private LoadingDialog loadingDialog;
	private ImageView shop_image;
	private TextView shop_title;
	private TextView shop_status;
	private TextView shop_order_num;
	private TextView shop_points;
	private TextView shop_time;
	private TextView shop_getter_people;
	private TextView shop_getter_phone;
	private TextView shop_getter_address;

	/**
	 * Bean parsed from the last successful response; it stays null until then.
	 */
	private ExchangeDetailBean mData;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail);
		// Empty URIs and in-progress loads both show image_loading. RGB_565 uses two bytes per
		// pixel instead of four, and results are cached in memory and on disk. The 300 ms fade-in
		// applies only to images loaded from the network.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading).showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
		oid = getIntent().getStringExtra(SHOP_DETAIL_OID);
		initNav("兑换详情", true);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		loadingDialog = new LoadingDialog(mContext);
		shop_image = (ImageView) findViewById(R.id.shop_image);
		shop_title = (TextView) findViewById(R.id.shop_title);
		shop_status = (TextView) findViewById(R.id.shop_status);
		shop_order_num = (TextView) findViewById(R.id.shop_order_num);
		shop_points = (TextView) findViewById(R.id.shop_points);
		shop_time = (TextView) findViewById(R.id.shop_time);
		shop_getter_people = (TextView) findViewById(R.id.shop_getter_people);
		shop_getter_phone = (TextView) findViewById(R.id.shop_getter_phone);
		shop_getter_address = (TextView) findViewById(R.id.shop_getter_address);

		// Side of the square product image: screen width plus ScreenUtil.getPixel(mContext, 10),
		// divided by 6. For example, a 1080 px screen with a 30 px addition gives (1080 + 30) / 6
		// = 185 px.
		int w = (ScreenUtil.getScreenWidth(mContext) + ScreenUtil.getPixel(mContext, 10)) / 6;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
		shop_image.setLayoutParams(lp);
	}

	@Override
	protected void initDatas() {
		laodData();
	}

	private void laodData() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadExchangeDetailInfo(oid, new DefaultAsyncCallback(mContext, loadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject object = new JSONObject(result);
					int error_code = object.getInt("error_no");
					// Any other error_no leaves the views as they were, with no message shown.
					if (error_code == AppCode.CODE_SUCCESS) {
						JSONObject data = object.getJSONObject("data");
						// obj is read as a string and handed to Gson, so it must hold JSON that
						// matches ExchangeDetailBean.
						mData = new Gson().fromJson(data.getString("obj"), ExchangeDetailBean.class);
						//商品图片
						ImageLoader.getInstance().displayImage(mData.getGoodsImgUrl(), shop_image, options);
						//商品名称
						shop_title.setText(mData.getGoodsName());
						//订单号
						shop_order_num.setText("订单号：" + mData.getGoodsId());
						//积分
						shop_points.setText("积分：" + mData.getPoint());
						//下单时间
						shop_time.setText("下单时间：" + mData.getCreateDate());
						//收货人
						shop_getter_people.setText("收货人：" + mData.getContact());
						//手机号码
						shop_getter_phone.setText("手机号码：" + mData.getPhone());
						//收货地址
						shop_getter_address.setText("收货地址：" + mData.getAddress());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after both success and a parse error, so the views are looked up again,
					// a new LoadingDialog is created and the image size is set again.
					initView();
				}
			}

		});
	}
}
