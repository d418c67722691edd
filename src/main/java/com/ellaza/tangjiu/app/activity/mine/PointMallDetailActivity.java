/*
 * Shows one points-mall item, fetched by the id passed under KEY_PID, and lets the member go on to
 * redeem it. onCreate builds the views, and then loadData requests the item. A successful reply
 * sets mData and point and fills the image, the texts and a list of detail images. The exchange
 * button sends a guest to login and refuses when the item costs more points than the member holds.
 * Otherwise it hands mData to NowExchangeActivity and closes this screen.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.PointMallDetailImageListAdapter;
import com.ellaza.tangjiu.app.bean.IntergralGoods;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointMallDetailActivity extends BaseActivity {
    public static final String KEY_PID = "KEY_PID";
    private TextView tv_point;
    private TextView tv_title;
    private TextView tv_sail_num;
    private TextView tv_now_exchange;
    private TextView tv_content;
    private NoScrollListView listview;
    private ImageView shop_image;
    private LoadingDialog loadingDialog;
    private IntergralGoods mData;
    private List<String> mDataImgList;
    private DisplayImageOptions options;
    private PointMallDetailImageListAdapter adapter;
    private String shopId;
    /**
     * Item price in points, which stays 0 until loadData succeeds.
     */
    private int point = 0;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_mall_detail);
        shopId = getIntent().getStringExtra(KEY_PID);
        initNav("详情", true);
        initView();
        initDatas();

    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(mContext);
        // Options for the main image: a placeholder while loading or for an empty URL, RGB_565
        // bitmaps at 2 bytes per pixel, memory and disk caching, and a 300 ms fade-in used only
        // for images fetched from the network.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
        shop_image = (ImageView) findViewById(R.id.iv_shop_image);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_now_exchange = (TextView) findViewById(R.id.tv_now_exchange);
        tv_content = (TextView) findViewById(R.id.tv_content);
        listview = (NoScrollListView) findViewById(R.id.listview);
        // Sizes the main image to the full screen width at an 8:5 ratio. For example, a 1080 px
        // wide screen gives 1080 × 675, since 1080 * 5 / 8 = 675.
        int w = ScreenUtil.getScreenWidth(mContext);
        int h = (w * 5) / 8;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        shop_image.setLayoutParams(lp);
        tv_now_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A null memberID means nobody is logged in, so the login screen opens and this
                // screen stays.
                if (MyApp.memberID == null) {
                    startActivity(AppIntent.getLoginActivity(mContext));
                } else {
                    // Points equal to the price are enough. Only a strictly higher price blocks
                    // the exchange, and nothing opens until the detail has loaded.
                    if (point>MyApp.getUserBean().getPoint()){
                        ToastUtils.showToast(mContext,"积分不足 不能兑换");
                    }else if (mData != null) {
                        Intent intent = AppIntent.getNowExchangeActivity(mContext);
                        intent.putExtra(NowExchangeActivity.DATA_POINT_DETAIL, mData);
                        startActivity(intent);
                        // Closing here means Back from the exchange screen does not return to this
                        // detail.
                        finish();
                    }
                }

            }
        });

    }

    @Override
    protected void initDatas() {
        loadData();
    }

    private void loadData() {
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadPointMallDetailInfo(shopId, new DefaultAsyncCallback(mContext, loadingDialog) {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Only a CODE_SUCCESS reply fills the screen. Any other code leaves mData
                    // null, so the exchange button opens nothing.
                    if (object.getInt("error_no") == AppCode.CODE_SUCCESS) {
                        String data = object.getString("data");
                        mData = new Gson().fromJson(data, IntergralGoods.class);
                        ImageLoader.getInstance().displayImage(mData.getProductImgMain(), shop_image, options);
                        tv_point.setText(mData.getPpPoint() + "");
                        point = mData.getPpPoint();
                        tv_title.setText(mData.getProductName());
                        tv_content.setText("简介：" + mData.getProductRemark() + "");
                        mDataImgList = new ArrayList<>();
                        if (mData.getProductImgDetail() != null) {
                            // Detail images arrive as one semicolon-separated string, so
                            // "a.jpg;b.jpg" becomes two list rows. A null string leaves the list
                            // empty.
                            String[] imgList = mData.getProductImgDetail().split(";");
                            for (int i = 0; i < imgList.length; i++) {
                                mDataImgList.add(imgList[i]);
                            }
                        }
                        // A fresh adapter is built on each successful load instead of the old one
                        // being updated.
                        adapter = new PointMallDetailImageListAdapter(mContext, mDataImgList);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
