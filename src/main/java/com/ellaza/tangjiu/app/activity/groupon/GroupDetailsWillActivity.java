/*
 * Shows a group-buy product whose sale has not started yet. It loads the product detail and a list
 * of related offers, counts down to the sale start, and lets the user pay, share, call the store
 * or play the product video. Views are bound once in onCreate, through initView, before onResume
 * calls initDatas. initDatas reads the intent extras and sends both requests, so the page is
 * refetched every time it returns to the foreground. Every handler reads mData, which starts as an
 * empty ProductBean and is replaced only when the detail response succeeds. When the countdown
 * ends, the page relaunches itself for the same product and finishes.
 */
package com.ellaza.tangjiu.app.activity.groupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.detail.PlayVideoActivity;
import com.ellaza.tangjiu.app.activity.pay.PayGroupOrderActivity;
import com.ellaza.tangjiu.app.adapter.GroupRecommedAdapter;
import com.ellaza.tangjiu.app.adapter.ProDedetailImgListAdapter;
import com.ellaza.tangjiu.app.bean.CartPayBean;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.bean.ProductBean;
import com.ellaza.tangjiu.app.bean.RecommendBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.MyWebView;
import com.ellaza.tangjiu.app.widget.imgrollview.ImgRollAdapter;
import com.ellaza.tangjiu.app.widget.imgrollview.ImgRollView;
import com.ellaza.tangjiu.app.widget.scrollgradation.GradationScrollView;
import com.ellaza.tangjiu.app.widget.scrollgradation.ScrollViewContainer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsWillActivity extends AppCompatActivity {
    /**
     * Intent extra keys. KEY_ID is read back as an int in initDatas, and onFinish also writes it
     * as an int.
     */
    public final static String KEY_STORE_ID = "KEY_STORE_ID";
    public final static String KEY_ID = "KEY_ID";
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private RelativeLayout rl_video;
    /**
     * Created empty in initView so taps before loading see null fields rather than a null bean. It
     * is swapped for the parsed response in loadDetail, which updateView then renders.
     */
    private ProductBean mData;
    private ImgRollView imgRoll;
    private DisplayImageOptions options;
    /**
     * This same list instance is handed to the recommendation adapter. Responses are copied into
     * it with clear and addAll, so notifyDataSetChanged shows the new rows.
     */
    private List<RecommendBean> list_recommend;
    private ImageView img_collect;
    private ImgRollAdapter imgAdapter;
    private LoadingDialog mLoading;
    protected Context mContext;
    /** 商品 id */
    private String id;
    /** 所属的店铺id */
    private String storeId;
    private TextView priceTxt;
    private TextView tiTxt;
    private TextView rankTxt;
    private TextView storeTxt;
    private TextView tipsTxt;
    //列表
    private ListView listview;
    private GroupRecommedAdapter mPromotionTagAdapter;

    private LinearLayout ll_shop_promotion_tag;
    private GradationScrollView scrollView;
    private ProDedetailImgListAdapter ImgListAdapter;
    private List<String> ImgList;

    private LinearLayout TuiHuanView;
    private LinearLayout FaPiaoView;
    private LinearLayout TuiKuanView;
    private LinearLayout ShangMenView;
    private TextView tv_address;


    private ListView pro_detail_img_listview;

    private ScrollViewContainer container;
    private LinearLayout navBack;
    private View emptyView, wholeView;

    //商品状态
    private TextView tv_limit_count;
    private TextView tv_go_buy;//去购买

    private TextView tv_sell_count;//已售
    private TextView tv_end_time;//活动倒计时
    private TextView tv_average;

    /**
     * Only one countdown is kept. updateView cancels any previous one before starting another, and
     * onDestroy cancels it so it cannot fire after the page is gone.
     */
    private CountDownTimer downTimer;//倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_activity_group_detail_will);
        mContext = this;
        MyActivityManager.getInstance().addActivity(this);
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel. They fade in over 300 ms, and the loading drawable stands in for empty, pending
        // and failed loads.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading_16)
                .showImageOnLoading(R.drawable.image_loading_16).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .showImageOnFail(R.drawable.image_loading_16).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
        initNav("商品详情", true);
        initNavs();
        initView();
    }

    private void initNavs() {
        findViewById(R.id.Nav_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share();

            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the back button's space, so the title does not shift when
     * it is hidden.
     */
    protected void initNav(String title, boolean isShowLeft) {
        TextView titleTxt = (TextView) findViewById(R.id.Nav_Title);
        titleTxt.setText(title);
        findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupDetailsWillActivity.this.finish();
            }
        });
        findViewById(R.id.Nav_Img_Left).setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
    }

    protected void initView() {
        mLoading = new LoadingDialog(mContext);
        list_recommend = new ArrayList<RecommendBean>();
        jzVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.videoPlayer);
        imgRoll = (ImgRollView) findViewById(R.id.imgroll);
        // Setting the height to the screen width makes the image roll square. The same params
        // object is then given to the video area, so both occupy the identical slot.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgRoll.getLayoutParams();
        params.height = ScreenUtil.getScreenWidth(mContext);
        imgRoll.setLayoutParams(params);
        imgRoll.setIndicatorStyle();

        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        rl_video.setLayoutParams(params);

        emptyView = findViewById(R.id.rl_empty_view);
        wholeView = findViewById(R.id.wholeView);

        img_collect = (ImageView) findViewById(R.id.img_collect);

        // Each of the four service badges gets a quarter of the screen width after subtracting
        // ScreenUtil.getPixel(mContext, 30). For a 1080 px screen where that gives 90, each is
        // (1080 - 90) / 4 = 247 px wide. All four views share this one params object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 4, LinearLayout.LayoutParams.WRAP_CONTENT);

        ShangMenView = (LinearLayout) findViewById(R.id.ShangMenView);
        ShangMenView.setLayoutParams(lp);
        TuiKuanView = (LinearLayout) findViewById(R.id.TuiKuanView);
        TuiKuanView.setLayoutParams(lp);
        FaPiaoView = (LinearLayout) findViewById(R.id.FaPiaoView);
        FaPiaoView.setLayoutParams(lp);
        TuiHuanView = (LinearLayout) findViewById(R.id.TuiHuanView);
        TuiHuanView.setLayoutParams(lp);

        tipsTxt = (TextView) findViewById(R.id.tipsTxt);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_shop_promotion_tag = (LinearLayout) findViewById(R.id.ll_shop_promotion_tag);
        listview = (ListView) findViewById(R.id.listview);

        container = (ScrollViewContainer) findViewById(R.id.sv_container);
        scrollView = (GradationScrollView) findViewById(R.id.scrollview);

        tiTxt = (TextView) findViewById(R.id.tv_title);
        priceTxt = (TextView) findViewById(R.id.tv_price);
        rankTxt = (TextView) findViewById(R.id.rankTxt);
        storeTxt = (TextView) findViewById(R.id.storeTxt);

        tv_limit_count = (TextView) findViewById(R.id.tv_limit_count);
        tv_go_buy = (TextView) findViewById(R.id.tv_go_buy);
        tv_sell_count = (TextView) findViewById(R.id.tv_sell_count);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_average = (TextView) findViewById(R.id.tv_average);
        ImgList = new ArrayList<String>();
        mData = new ProductBean();
        mPromotionTagAdapter = new GroupRecommedAdapter(mContext, list_recommend);
        listview.setAdapter(mPromotionTagAdapter);
        // Slide 0 is treated as the video slide only when mData has a video URL. In that case the
        // roll is hidden and the inline player starts in its place; any other slide is only
        // logged.
        imgRoll.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {
            @Override
            public void onItemClick(int i) {
                Log.e("TAG", "onItemClick: --------" + i);
                if (i == 0 && !TextUtil.isEmpty(mData.getVideo())) {
                    imgRoll.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    jzVideoPlayerStandard.setUp(mData.getVideo(), 0, "");
                    JZVideoPlayerStandard.is_full = false;
                    jzVideoPlayerStandard.startVideo();
                }
            }
        });


        // Opens the tapped recommendation in a new instance of this page and finishes the current
        // one, so browsing through offers does not stack pages.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                mContext.startActivity(new Intent(mContext, GroupDetailsWillActivity.class)
                        .putExtra(KEY_ID, list_recommend.get(position).getGbpId()));
                finish();
            }

        });

        // The player's next action opens PlayVideoActivity, passing the same video URL under the
        // extra "VIDEO".
        jzVideoPlayerStandard.setOnNextIntentClickListener(new JZVideoPlayer.OnNextIntentClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(mContext, PlayVideoActivity.class).putExtra("VIDEO", mData.getVideo()));
            }
        });
        // Completes playback first, then restores the image roll in the video's place.
        findViewById(R.id.img_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jzVideoPlayerStandard.onCompletion();
                rl_video.setVisibility(View.GONE);
                imgRoll.setVisibility(View.VISIBLE);
            }
        });

        tv_go_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until loadDetail succeeds, mData is the empty bean with no price to pay.
                if (mData.getProductPrice() == null) {
                    return;
                }
                // The price string must parse as a double for the CartPayBean; a non-numeric value
                // throws here. The bean travels to the payment page as a Serializable under the
                // key "BEAN".
                Intent inten = new Intent(mContext, PayGroupOrderActivity.class);
                inten.putExtra(KEY_STORE_ID, id);
                CartPayBean bean = new CartPayBean(id, "1", "0", Double.parseDouble(mData.getProductPrice()), mData.getBalance(), mData.getProductName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("BEAN", bean);
                inten.putExtras(bundle);
                startActivity(inten);
            }
        });
    }

    /**
     * Runs on every onResume, so both requests repeat each time the page comes back. When KEY_ID
     * is missing, the default 0 makes id the string "0".
     */
    protected void initDatas() {
        storeId = getIntent().getStringExtra(KEY_STORE_ID);
        id = getIntent().getIntExtra(KEY_ID, 0) + "";
        loadDetail();
        loadRecommendProduct();
    }

    @Override
    public void onBackPressed() {
        // When the video player handles back itself, the activity stays open; otherwise back
        // behaves normally.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player on pause, so no video keeps playing behind another screen.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().deleteActivity(this);
        if (downTimer != null)
            downTimer.cancel();
    }

    private void loadDetail() {

        mLoading.show();
        AsyncHttpClientUtil.getInstance(mContext).loadGroupDetailWill(id, new DefaultAsyncCallback(mContext, mLoading) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("----商品详情：" + s);
                try {
                    final JSONObject response = new JSONObject(s);
                    // Only a matching error_no leads to parsing and rendering. Otherwise the
                    // server's msg is toasted and the views keep their current state.
                    if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
                        String items = response.getString("data");
                        // A TypeToken gives Gson the concrete target type for the data field.
                        Type entityType = new TypeToken<ProductBean>() {
                        }.getType();
                        mData = new Gson().fromJson(items, entityType);

                        // 详情图片拼成 HTML
                        StringBuilder HtmlImgStr = new StringBuilder();
                        // Each detail image becomes a full-width img tag. For two URLs a and b,
                        // the body holds two img tags, one after the other, each with style
                        // width:100% and src set to a and b in turn.
                        for (int i = 0; i < mData.getImageDetailArr().size(); i++) {
                            String detailImg = mData.getImageDetailArr().get(i);
                            HtmlImgStr.append("<img style='width:100%' src='" + detailImg + "'/>");

                        }
                        String htmlstart = "<html><body style='margin: 0; padding: 0'>";
                        String htmlend = "</body></html>";

                        String html = htmlstart + HtmlImgStr + htmlend;

                        MyWebView webview = (MyWebView) findViewById(R.id.webview);

                        WebSettings settings = webview.getSettings();
                        // A wide viewport combined with overview mode scales the page to the
                        // WebView's width, so the full-width images fit the screen.
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                        webview.loadData(html, "text/html", "utf-8");

                        // The content view is shown only after updateView has filled it from the
                        // new mData.
                        updateView();
                        emptyView.setVisibility(View.GONE);
                        wholeView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showToast(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body takes the failure path, so the empty view replaces the
                    // content.
                    onFail(0, e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String s) {
                super.onFail(code, s);
                // Any failure, whether from the network or from parsing, shows the empty view and
                // hides the content.
                emptyView.setVisibility(View.VISIBLE);
                wholeView.setVisibility(View.GONE);
            }
        });
    }

    private void updateView() {
        tiTxt.setText(mData.getProductName());

        // textLength marks where the first price ends, including the three spaces. For price 99
        // and app price 129, the text is "￥99   ￥129": characters 0–6 become 20 dp and red, and
        // characters 6 to the end are struck through.
        String priceStr = "￥" + mData.getProductPrice() + "   ";
        int textLength = priceStr.length();
        priceStr += "￥" + mData.getPriceApp();
        SpannableString spannableString = new SpannableString(priceStr);
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fb2b00")), 0, textLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StrikethroughSpan(), textLength, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTxt.setText(spannableString);

        rankTxt.setText("商品规格：" + mData.getProductStandard());
        storeTxt.setText("库存：" + mData.getCount() + "件");
        tv_average.setText("本次活动将于" + mData.getStartDate() + "限时抢购");
        tv_address.setText(mData.getStoreAddress());
        tipsTxt.setText(mData.getTips());
        tv_limit_count.setText("库存：" + mData.getInventoryCount());
        tv_sell_count.setText("已售：" + mData.getSaleCount());
        if (downTimer != null)
            downTimer.cancel();
        // Counts down getDistanceStartingTime milliseconds in one-second ticks. Each tick rewrites
        // tv_end_time.
        downTimer = new CountDownTimer(mData.getDistanceStartingTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Splits the remaining whole seconds into days, hours, minutes and seconds,
                // padding all but days to two digits. For 90061000 ms, that is 90061 s, giving day
                // 1, hour 25 % 24 = 1, min 1501 % 60 = 1 and sec 1, which displays as
                // "1天01小时01分钟01秒".
                int day = (int) (((millisUntilFinished / 1000) / 3600) / 24);
                int hour = (int) (((millisUntilFinished / 1000) / 3600) % 24);
                int min = (int) (((millisUntilFinished / 1000) / 60) % 60);
                int sec = (int) ((millisUntilFinished / 1000) % 60);
                String mhour = hour < 10 ? "0" + hour : "" + hour;
                String mmin = min < 10 ? "0" + min : "" + min;
                String ssec = sec < 10 ? "0" + sec : "" + sec;
                tv_end_time.setText(day + "天" + mhour + "小时" + mmin + "分钟" + ssec + "秒");
            }

            @Override
            public void onFinish() {
                // When time runs out, the same product is reopened as a new page instance and this
                // one is finished, so the new page fetches the product afresh.
                mContext.startActivity(new Intent(mContext, GroupDetailsWillActivity.class).
                        putExtra(KEY_ID, Integer.parseInt(id)));
                finish();
            }

        };
        downTimer.start();

        // Each badge appears only when its flag is exactly the string "1". Null or any other value
        // hides it.
        TuiHuanView.setVisibility("1".equals(mData.getIsBao()) ? View.VISIBLE : View.GONE);
        FaPiaoView.setVisibility("1".equals(mData.getIsPiao()) ? View.VISIBLE : View.GONE);
        TuiKuanView.setVisibility("1".equals(mData.getIsTui()) ? View.VISIBLE : View.GONE);
        ShangMenView.setVisibility("1".equals(mData.getIsSong()) ? View.VISIBLE : View.GONE);

        img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials the store number directly rather than opening the dialer,
                // which on Android needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mData.getStorePhone()));
                GroupDetailsWillActivity.this.startActivity(intent);
            }
        });

        // Wraps each main image URL in a FocusAdBean for the roll. The second argument tells the
        // roll whether the product has a video.
        List<FocusAdBean> list = new ArrayList<FocusAdBean>();

        for (int i = 0; i < mData.getImageMainArr().size(); i++) {
            FocusAdBean bean = new FocusAdBean();
            bean.setImage(mData.getImageMainArr().get(i));
            list.add(bean);
        }
        imgRoll.updateDataVideo(list, TextUtil.isEmpty(mData.getVideo()) ? false : true);
    }

    /**
     * 相关商品
     */
    private void loadRecommendProduct() {

        // Shares the loading dialog with loadDetail, since both requests start together from
        // initDatas.
        AsyncHttpClientUtil.getInstance(mContext).loadRecommendProduct(id, new DefaultAsyncCallback(mContext, mLoading) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("----商品" + s);
                try {
                    final JSONObject response = new JSONObject(s);
                    if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
                        // Unlike the detail call, the list is nested one level deeper, under
                        // data.items.
                        String items = response.getJSONObject("data").getString("items");
                        Type entityType = new TypeToken<List<RecommendBean>>() {
                        }.getType();
                        List<RecommendBean> temp = new Gson().fromJson(items, entityType);
                        list_recommend.clear();
                        list_recommend.addAll(temp);
                        if (list_recommend.size() > 0) {
                            // The block gets an explicit height of one row per item. If getPixel
                            // gives 150 for 50 and 60 for 20 on a 1080 px screen, each row is
                            // (1080 - 150) / 4 + 60 = 292 px, so three items need 876 px.
                            int width = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 50)) / 4 + ScreenUtil.getPixel(mContext, 20);
                            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, list_recommend.size() * width);
                            ll_shop_promotion_tag.setLayoutParams(ll_params);
                            mPromotionTagAdapter.notifyDataSetChanged();
                        } else {
                            // With no related offers, the whole block is removed rather than left
                            // empty.
                            ll_shop_promotion_tag.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /*
     * 用于分享功能
     */
    private void share() {
        // Until loadDetail succeeds there is no product to share.
        if (mData.getImageMainArr() == null) {
            return;
        }
        // The SDK is initialised before each share, before building the share dialog.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // Classic theme in dialog mode, with the silent flag off so the platform chooser is shown.
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(mData.getProductName());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(mData.getLink());
        // text是分享文本
        oks.setText(mData.getProductRemark());
        // Shares the first main image, when the loaded product has one.
        if (!mData.getImageMainArr().isEmpty()) {
            oks.setImageUrl(mData.getImageMainArr().get(0));
        }
        // The product link is used as the title URL, the content URL and the site URL alike.
        oks.setUrl(mData.getLink());
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(mData.getLink());

        // 启动分享GUI
        oks.show(mContext);
    }

}
