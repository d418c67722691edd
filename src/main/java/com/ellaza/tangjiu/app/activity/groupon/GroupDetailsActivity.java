/*
 * Shows one group-buy product. Each time the screen resumes it fetches the product detail and a
 * list of recommended group products, then fills in the title, price, service badges, store
 * details, image carousel, optional video and an HTML page of detail images. mData holds the
 * loaded product and starts as an empty bean, so the buy and share handlers check it before
 * acting. Tapping a recommendation replaces this screen with a fresh instance for that item. The
 * buy button leads to login or to PayGroupOrderActivity, and the share button opens a ShareSDK
 * dialog.
 */
package com.ellaza.tangjiu.app.activity.groupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

import com.ellaza.tangjiu.app.MyApp;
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
import com.ellaza.tangjiu.app.constants.AppIntent;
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

public class GroupDetailsActivity extends AppCompatActivity {

    /**
     * Intent extra key. It is read in initDatas and also used when starting PayGroupOrderActivity,
     * where it carries the group product id rather than a store id.
     */
    public static final String KEY_STORE_ID = "KEY_STORE_ID";
    public static final String KEY_ID = "KEY_ID";

    protected Context mContext;
    private DisplayImageOptions options;
    private ProDedetailImgListAdapter ImgListAdapter;

    /**
     * Group product id as a string, built in initDatas from the int KEY_ID extra. A missing extra
     * becomes "0". It is sent to both server requests and to the payment screen.
     */
    private String id;
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private ScrollViewContainer container;
    private GradationScrollView scrollView;
    private ImgRollAdapter imgAdapter;
    private ImgRollView imgRoll;
    private RelativeLayout rl_video;
    private TextView tiTxt;
    private TextView priceTxt;
    private TextView rankTxt;
    private TextView storeTxt;
    private ImageView img_collect;
    /**
     * Replaced wholesale by the parsed server response in loadDetail. Until then it is the empty
     * bean from initView, so its getters may return null.
     */
    private ProductBean mData;
    private ListView pro_detail_img_listview;
    private LoadingDialog mLoading;
    private LinearLayout ShangMenView;
    private LinearLayout TuiKuanView;
    private LinearLayout FaPiaoView;
    private LinearLayout TuiHuanView;
    private TextView tipsTxt, tv_address;
    private LinearLayout ll_shop_promotion_tag;
    private GroupRecommedAdapter mPromotionTagAdapter;
    private ListView listview;
    /**
     * Created once in initView and handed to the recommendation adapter. Later loads refill this
     * same object instead of assigning a new list.
     */
    private List<RecommendBean> list_recommend;
    private LinearLayout navBack;
    private View emptyView;
    private View wholeView;
    private TextView tv_limit_count;
    private TextView tv_go_buy;
    private TextView tv_sell_count;
    private TextView tv_end_time;
    private TextView tv_average;
    private String storeId;
    private List<String> ImgList;

    /**
     * Only the views and listeners are set up here; no data is requested until onResume runs
     * initDatas.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_activity_group_detail);
        mContext = this;

        // Registers the activity with the app-wide manager; onDestroy removes it again.
        MyActivityManager.getInstance().addActivity(this);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading_16)
                .showImageOnLoading(R.drawable.image_loading_16)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .showImageOnFail(R.drawable.image_loading_16)//设置图片加载失败显示的图片
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true,
                        false, false))
                .build();
        // Title text means "product details"; the back arrow is shown and simply finishes the
        // activity.
        initNav("商品详情", true);
        initNavs();
        initView();

    }

    /**
     * Wires the navigation bar's share button to share(), which does nothing until a product has
     * loaded.
     */
    private void initNavs() {
        findViewById(R.id.Nav_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    protected void initNav(String title, boolean isShowLeft) {
        TextView titleTxt = (TextView) findViewById(R.id.Nav_Title);
        titleTxt.setText(title);
        findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift when the
        // arrow is hidden.
        findViewById(R.id.Nav_Img_Left).setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Looks up every view, sizes the media and badge areas, and attaches all click listeners that
     * do not depend on loaded data.
     */
    protected void initView() {
        mLoading = new LoadingDialog(mContext);
        list_recommend = new ArrayList<>();
        jzVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.videoPlayer);
        imgRoll = (ImgRollView) findViewById(R.id.imgroll);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgRoll.getLayoutParams();
        // Setting the height to the screen width makes the carousel square.
        params.height = ScreenUtil.getScreenWidth(mContext);
        imgRoll.setLayoutParams(params);
        imgRoll.setIndicatorStyle();
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        // The video area is given the same params object, so it matches the carousel's square size
        // and can swap with it in place.
        rl_video.setLayoutParams(params);
        emptyView = findViewById(R.id.rl_empty_view);
        wholeView = findViewById(R.id.wholeView);

        img_collect = (ImageView) findViewById(R.id.img_collect);
        // The four service badges split the screen width, less getPixel(mContext, 30), into equal
        // quarters. For example, a width of 1080 with getPixel returning 90 gives (1080 - 90) / 4
        // = 247 pixels per badge, using integer division.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        ImgList = new ArrayList<>();
        // Placeholder bean, so the handlers below can call getters before the first load finishes.
        mData = new ProductBean();

        mPromotionTagAdapter = new GroupRecommedAdapter(mContext, list_recommend);
        listview.setAdapter(mPromotionTagAdapter);

        // Position 0 only plays a video when the loaded product has a non-empty video URL. Any
        // other tap is only logged.
        imgRoll.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {
            @Override
            public void onItemClick(int position) {
                Log.e("TAG", "onItemClick: --------" + position);
                if (position == 0 && !TextUtil.isEmpty(mData.getVideo())) {
                    imgRoll.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    jzVideoPlayerStandard.setUp(mData.getVideo(), 0, "");
                    // Clears the player's static full-screen flag before starting, so playback
                    // begins inline in rl_video.
                    JZVideoPlayerStandard.is_full = false;
                    jzVideoPlayerStandard.startVideo();


                }

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a new detail screen for the tapped recommendation, passing its getGbpId()
                // as KEY_ID. Finishing this screen stops detail pages from piling up on the back
                // stack.
                mContext.startActivity(new Intent(mContext, GroupDetailsActivity.class)
                        .putExtra(KEY_ID, list_recommend.get(position).getGbpId()));
                finish();
            }
        });


        // The player's own "next" action hands the same video URL to PlayVideoActivity under the
        // "VIDEO" extra.
        jzVideoPlayerStandard.setOnNextIntentClickListener(new JZVideoPlayer.OnNextIntentClickListener() {

            @Override
            public void onClick() {
                startActivity(new Intent(mContext, PlayVideoActivity.class)
                        .putExtra("VIDEO", mData.getVideo()));
            }
        });

        findViewById(R.id.img_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completes the player first, then swaps the carousel back in place of the video
                // area.
                jzVideoPlayerStandard.onCompletion();
                rl_video.setVisibility(View.GONE);
                imgRoll.setVisibility(View.VISIBLE);

            }
        });
        tv_go_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null memberID means nobody is logged in, so the login screen opens instead of
                // payment. Until loadDetail succeeds, mData is the empty bean created in initView,
                // with no price, and there is nothing to pay for yet.
                if (MyApp.memberID == null) {
                    Intent intent = AppIntent.getLoginActivity(mContext);
                    startActivity(intent);
                } else if (mData.getProductPrice() != null) {
                    // Only reached with a logged-in member and a loaded price.
                    Intent intent = new Intent(mContext, PayGroupOrderActivity.class);

                    intent.putExtra(KEY_STORE_ID, id);
                    // Builds a one-unit order for this group product. The price string is parsed
                    // with Double.parseDouble, so it must be numeric or parsing throws
                    // NumberFormatException.
                    CartPayBean payBean = new CartPayBean(id, "1", "0", Double.parseDouble(mData.getProductPrice()), mData.getBalance(), mData.getProductName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BEAN", payBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Called from every onResume, so both requests repeat whenever the user returns to this
     * screen, for example after logging in or paying.
     */
    protected void initDatas() {
        storeId = getIntent().getStringExtra(KEY_STORE_ID);
        // getIntExtra falls back to 0 when KEY_ID is absent or was stored as another type, so id
        // then becomes "0".
        id = getIntent().getIntExtra(KEY_ID, 0) + "";
        loadDetail();
        loadRecommendProduct();
    }

    @Override
    public void onBackPressed() {
        // backPress returning true means the player consumed the press, so the activity stays
        // open.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any playing video whenever the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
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
    }


    /**
     * 拼团商品详情
     */
    private void loadDetail() {
        // The dialog is shown here and also passed to the callback. The callback is the only other
        // code that refers to it.
        mLoading.show();
        AsyncHttpClientUtil.getInstance(mContext).loadGroupDetail(id, new DefaultAsyncCallback(mContext, mLoading) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("----商品详情：" + content);
                try {
                    JSONObject response = new JSONObject(content);
                    // The body is a JSON object whose error_no equals AppCode.CODE_SUCCESS on
                    // success. Otherwise its msg text is shown as a toast and the current views
                    // are left unchanged.
                    int error_no = response.getInt("error_no");
                    if (error_no == AppCode.CODE_SUCCESS) {//请求成功
                        String items = response.getString("data");
                        Type typeOfT = new TypeToken<ProductBean>() {
                        }.getType();
                        // Replaces mData only on success. From here on, the buy and share handlers
                        // see real product data.
                        mData = new Gson().fromJson(items, typeOfT);
                        StringBuilder HtmlImgStr = new StringBuilder();
                        // Each detail image becomes a full-width img tag. Three URLs, for example,
                        // give three stacked images inside a margin-free body.
                        for (int i = 0; i < mData.getImageDetailArr().size(); i++) {
                            HtmlImgStr.append("<img style='width:100%' src='" + mData.getImageDetailArr().get(i) + "'/>");
                        }
                        String htmlstart = "<html><body style='margin: 0; padding: 0'>";
                        String htmlend = "</body></html>";
                        String html = htmlstart + HtmlImgStr + htmlend;
                        MyWebView webview = (MyWebView) findViewById(R.id.webview);
                        WebSettings settings = webview.getSettings();
                        // A wide viewport with overview mode makes the page fit the WebView's
                        // width instead of a default desktop width.
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                        webview.loadData(html, "text/html", "utf-8");
                        updateView();
                        emptyView.setVisibility(View.GONE);
                        wholeView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showToast(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body is handled like a network failure, which swaps in the empty
                    // view.
                    onFail(0, e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // On failure the empty view is shown in place of the whole view.
                emptyView.setVisibility(View.VISIBLE);
                wholeView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Copies the loaded mData into the views. It runs only after a successful detail load.
     */
    private void updateView() {
        tiTxt.setText(mData.getProductName());
        // len marks the end of the current price plus three spaces, so only that part gets the
        // large red style. For a price "99" and original price "128", s is "￥99   原价￥128" and len
        // is 6, so characters 0 to 5 are styled. "原价" means original price.
        String s = "￥" + mData.getProductPrice() + "   ";
        int len = s.length();
        s += "原价￥" + mData.getPriceApp();
        SpannableString priceSpan = new SpannableString(s);
        // The true flag makes 20 a dip size rather than raw pixels.
        priceSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FC2D01")), 0,
                len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        priceTxt.setText(priceSpan);
        rankTxt.setText("商品规格：" + mData.getProductStandard());
        storeTxt.setText("库存：" + mData.getCount() + "件");
        tv_average.setText("人均：￥" + mData.getAvgprice());
        tv_address.setText(mData.getStoreAddress());
        tipsTxt.setText(mData.getTips());
        tv_limit_count.setText("每人限购" + mData.getLimitCount() + "份");
        tv_end_time.setText("有效日期至：" + mData.getEndDate());
        tv_sell_count.setText("已售：" + mData.getSaleCount() + "份");
        // Each service badge shows only when its flag is exactly the string "1"; null or any other
        // value hides it.
        TuiHuanView.setVisibility("1".equals(mData.getIsBao()) ? View.VISIBLE : View.GONE);
        FaPiaoView.setVisibility("1".equals(mData.getIsPiao()) ? View.VISIBLE : View.GONE);
        TuiKuanView.setVisibility("1".equals(mData.getIsTui()) ? View.VISIBLE : View.GONE);
        ShangMenView.setVisibility("1".equals(mData.getIsSong()) ? View.VISIBLE : View.GONE);

        img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL dials the store phone directly and needs the CALL_PHONE permission
                // at run time.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mData.getStorePhone()));
                startActivity(intent);
            }
        });

        // Wraps each main image URL in a FocusAdBean, the element type the carousel takes.
        List<FocusAdBean> list = new ArrayList<>();
        for (int k = 0; k < mData.getImageMainArr().size(); k++) {
            FocusAdBean bean = new FocusAdBean();
            bean.setImage(mData.getImageMainArr().get(k));
            list.add(bean);
        }
        // The boolean tells the carousel whether the product has a video, which ties in with the
        // position-0 check in the item click listener.
        imgRoll.updateDataVideo(list, TextUtil.isEmpty(mData.getVideo()) ? false : true);

    }


    /**
     * Fetches recommended group products for the same id. Only onSuccess is overridden, so
     * failures get the default callback handling.
     */
    private void loadRecommendProduct() {
        AsyncHttpClientUtil.getInstance(mContext).loadRecommendProduct(id, new DefaultAsyncCallback(mContext, mLoading) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("----商品" + content);
                try {
                    JSONObject response = new JSONObject(content);
                    int error_no = response.getInt("error_no");
                    if (error_no == AppCode.CODE_SUCCESS) {//请求成功

                        // Here data is an object whose items field holds the JSON array of
                        // recommendations.
                        String items = response.getJSONObject("data").getString("items");
                        Type typeOfT = new TypeToken<List<RecommendBean>>() {
                        }.getType();
                        List<RecommendBean> temp = new Gson().fromJson(items, typeOfT);
                        // Clears and refills the shared list in place, then notifies the adapter,
                        // so reloads on resume do not add duplicates.
                        list_recommend.clear();
                        list_recommend.addAll(temp);

                        if (list_recommend.size() > 0) {
                            // Each row is a quarter of the screen width, less getPixel(mContext,
                            // 50), plus getPixel(mContext, 20). With width 1080, getPixel(50) of
                            // 150 and getPixel(20) of 60, that is 930 / 4 + 60 = 292 pixels per
                            // row. Three rows then give a container height of 876.
                            int width = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 50)) / 4 + ScreenUtil.getPixel(mContext, 20);
                            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, list_recommend.size() * width);
                            ll_shop_promotion_tag.setLayoutParams(ll_params);
                            mPromotionTagAdapter.notifyDataSetChanged();
                        } else {
                            // With no recommendations the whole block is hidden.
                            ll_shop_promotion_tag.setVisibility(View.GONE);
                        }
                    }


                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 弹出分享对话框
     */
    private void share() {
        // Until loadDetail succeeds there is no product to share.
        if (mData.getImageMainArr() == null) {
            return;
        }
        // ShareSDK is initialised on each share, just before the dialog is built.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        // Not silent, so the edit page is shown. It uses the classic theme as a dialog, with
        // single sign-on skipped during authorisation.
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();

        // Title, text and link all come from the loaded product, and the site name is the app's
        // own name.
        oks.setTitle(mData.getProductName());
        oks.setTitleUrl(mData.getLink());
        oks.setText(mData.getProductRemark());
        // Shares the first main image, when the loaded product has one.
        if (!mData.getImageMainArr().isEmpty()) {
            oks.setImageUrl(mData.getImageMainArr().get(0).toString());
        }
        oks.setUrl(mData.getLink());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(mData.getLink());

// 启动分享GUI
        oks.show(mContext);
    }
}
