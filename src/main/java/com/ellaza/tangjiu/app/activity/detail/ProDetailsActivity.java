/*
 * Shows one product of one store. Each resume reads the store id and product id from the launching
 * intent and fetches the product over HTTP. Gson turns the "data" part of the reply into a
 * ProductBean that replaces mData, and updateView then fills the texts, image roll, badges and
 * promotion tags while a WebView shows the detail images. The plus and minus buttons change this
 * product's row through the local CartHandler and refresh the shop's cart badge. The collect
 * toggle and the share dialog both read the loaded mData, so they rely on a load having already
 * replaced the empty placeholder bean.
 */
package com.ellaza.tangjiu.app.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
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
import com.ellaza.tangjiu.app.adapter.ProDedetailImgListAdapter;
import com.ellaza.tangjiu.app.adapter.ShopPromotionTagAdapter;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.bean.ProductBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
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

/**
 * The screen is built once in onCreate, and its data is reloaded in onResume through initDatas, so
 * returning from the cart or login screen refreshes prices, quantities and the collect state.
 */
public class ProDetailsActivity extends AppCompatActivity {
    /**
     * These four service badges share one width, a quarter of the usable screen width, and
     * updateView shows each one only when its flag is "1".
     */
    private LinearLayout ShangMenView, TuiKuanView, FaPiaoView, TuiHuanView;
    private TextView remarksTxt, textCode, sendPriceTxt, tiTxt, storeTxt, priceTxt, rankTxt, tipsTxt, tv_cart_number, tvCartstatus;
    private ListView listview, pro_detail_img_listview;
    private ImageView img_collect, btn_plus, btn_minus;
    private DisplayImageOptions options;
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private ImgRollAdapter imgAdapter;
    private ShopPromotionTagAdapter mPromotionTagAdapter;
    private ImgRollView imgRoll;
    private ScrollViewContainer container;
    private GradationScrollView scrollView;
    private LoadingDialog mLoading;
    private CartHandler mCartHandler;
    /**
     * id and storeId come from the intent extras. collectId comes from the server, either in the
     * detail reply or after a successful add, and CancelCollect sends it back.
     */
    private String id, storeId, collectId;
    private View emptyView, wholeView;
    private RelativeLayout rl_video;
    private TextView tv_collect;
    /**
     * Starts as an empty bean so that code running before the first successful load finds an
     * object rather than null.
     */
    private ProductBean mData;
    protected Context mContext;
    private LinearLayout navBack;
    /**
     * Extra keys that the caller must set on the intent; initDatas reads both on every resume.
     */
    public static final String KEY_STORE_ID = "KEY_STORE_ID";
    public static final String KEY_ID = "KEY_ID";
    private List<String> ImgList;
    private ProDedetailImgListAdapter ImgListAdapter;
    private LinearLayout ll_shop_promotion_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_activity_detail);
        mContext = this;
        MyActivityManager.getInstance().addActivity(this);
        // The same drawable is used while loading, for an empty URI and on failure. RGB_565 stores
        // two bytes per pixel, and the fade-in lasts 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading_16).showImageOnLoading(R.drawable.image_loading_16)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .showImageOnFail(R.drawable.image_loading_16).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
        // Every cart read and write on this screen goes through this handler from the DBManager
        // instance.
        mCartHandler = DBManager.getInstance(mContext).getCartHandler();
        initNav("商品详情", true);
        initNavs();
        initView();
    }

    private void initNavs() {
        findViewById(R.id.Nav_Share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * The back arrow always finishes the activity. When isShowLeft is false it becomes INVISIBLE
     * rather than GONE, so the title keeps its position.
     */
    protected void initNav(String title, boolean isShowLeft) {
        TextView titleTxt=(TextView)findViewById(R.id.Nav_Title);
        titleTxt.setText(title);
        findViewById(R.id.Nav_Img_Left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.Nav_Img_Left).setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
    }

    protected void initView() {
        mLoading = new LoadingDialog(mContext);
        jzVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.videoPlayer);
        imgRoll = (ImgRollView) findViewById(R.id.imgroll);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgRoll.getLayoutParams();
        // The image roll is two thirds as tall as the screen is wide, so a 1080-pixel-wide screen
        // gives a height of 720.
        params.height = ScreenUtil.getScreenWidth(mContext) * 2 / 3;
        imgRoll.setLayoutParams(params);
        imgRoll.setIndicatorStyle();
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        // The same params object is reused here, so the video area takes exactly the roll's size
        // and can replace it without the layout shifting.
        rl_video.setLayoutParams(params);
        emptyView = findViewById(R.id.rl_empty_view);
        wholeView = findViewById(R.id.wholeView);
        tv_cart_number = (TextView) findViewById(R.id.tv_cart_number);
        btn_minus = (ImageView) findViewById(R.id.btn_minus);
        btn_plus = (ImageView) findViewById(R.id.btn_plus);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        remarksTxt = (TextView) findViewById(R.id.remarksTxt);
        textCode = (TextView) findViewById(R.id.textCode);
        sendPriceTxt = (TextView) findViewById(R.id.sendPriceTxt);
        tvCartstatus = (TextView) findViewById(R.id.tv_cartstatus);
        // The badge stays hidden until updateCartNum finds a positive total for this shop.
        tvCartstatus.setVisibility(View.INVISIBLE);
        // The width is (screen width minus getPixel(mContext, 30)) / 4 in integer division. For
        // example, 1080 and 90 give 990 / 4 = 247. The one lp object is shared by all four badges.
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
        ll_shop_promotion_tag = (LinearLayout) findViewById(R.id.ll_shop_promotion_tag);
        listview = (ListView) findViewById(R.id.listview);
        container = (ScrollViewContainer) findViewById(R.id.sv_container);
        scrollView = (GradationScrollView) findViewById(R.id.scrollview);
        tiTxt = (TextView) findViewById(R.id.tv_title);
        priceTxt = (TextView) findViewById(R.id.tv_price);
        rankTxt = (TextView) findViewById(R.id.rankTxt);
        storeTxt = (TextView) findViewById(R.id.storeTxt);
        ImgList = new ArrayList<String>();
        mData = new ProductBean();
        btn_plus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // HadNumber is the quantity the cart handler holds for this product. The cap is
                // the promotion limit when isPromotion is 1, and otherwise the stock count.
                int HadNumber = mCartHandler.getProCount(mData.getProductId());
                int countTotal=0;
                if (mData.getIsPromotion()==1){
                      countTotal = mData.getLimitCount();
                }else{
                    countTotal = mData.getCount();
                }
                // Adding is refused once the cart already reaches the cap. With a cap of 3 and 3
                // in the cart, the user gets a toast, and the toast text depends on which cap
                // applied.
                if (HadNumber >= countTotal) {
                    if (mData.getIsPromotion()==1){
                        ToastUtils.showToast(mContext, "超出限购数量");
                    }else{
                        ToastUtils.showToast(mContext, "库存不足");
                    }
                } else {
                    CartItemBean cartItemBean = new CartItemBean();
                    // The bean carries the new total, so a cart holding 2 is sent a count of 3.
                    // Whether addCartItem inserts or merges is up to CartHandler.
                    cartItemBean.setCount(HadNumber + 1);
                    cartItemBean.setGoodsId(mData.getProductId());
                    cartItemBean.setInventoryId(mData.getInventoryId());
                    // The first main image becomes the cart thumbnail, so this needs a non-empty
                    // image list.
                    cartItemBean.setImg(mData.getImageMainArr().get(0).toString());
                    // The promotion price is used only when the product joins a promotion and the
                    // promotion price is not null, "0" or empty. Otherwise the app price is used.
                    // Float.parseFloat throws NumberFormatException on text that is not a number.
                    if (mData.getIsJoinPromotion()){
                        if (mData.getPromotionPrice()!=null&&!mData.getPromotionPrice().equals("0")&&!mData.getPromotionPrice().equals("")){
                            cartItemBean.setPrice(Float.parseFloat(mData.getPromotionPrice()));
                        }else{
                            cartItemBean.setPrice(Float.parseFloat(mData.getPriceApp()));
                        }
                    }else{
                        cartItemBean.setPrice(Float.parseFloat(mData.getPriceApp()));
                    }
                    cartItemBean.setShopId(storeId);
                    if (mData.getIsPromotion()==1){
                        // The stored inventory is the same cap used for the check above, so the
                        // cart can enforce the same limit.
                        cartItemBean.setInventory(mData.getLimitCount());
                    }else{
                        cartItemBean.setInventory(mData.getCount());
                    }
                    cartItemBean.setTitle(mData.getProductName());
                    mCartHandler.addCartItem(cartItemBean);
                    // The quantity label is set directly from the computed value, and the shop
                    // total badge is then recomputed from the database.
                    tv_cart_number.setText(String.valueOf(HadNumber + 1));
                    updateCartNum();
                }
            }
        });

        btn_minus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int HadNumber = mCartHandler.getProCount(mData.getProductId());
                // With nothing in the cart there is nothing to decrement, so only a toast is
                // shown.
                if (HadNumber == 0) {
                    ToastUtils.showToast(mContext, "购物车中还没有该商品");
                } else if (HadNumber == 1) {
                    // When the last unit is removed, the row is deleted first and then
                    // updateCartItem is called with a fresh bean whose count is 0. How CartHandler
                    // treats that update is decided there.
                    mCartHandler.delCartItem(mData.getProductId());
                    CartItemBean cartItemBean = new CartItemBean();
                    cartItemBean.setCount(HadNumber-1);
                    cartItemBean.setGoodsId(mData.getProductId());
                    cartItemBean.setInventoryId(mData.getInventoryId());
                    cartItemBean.setImg(mData.getImageMainArr().get(0).toString());
                    if (mData.getIsJoinPromotion()){
                        if (mData.getPromotionPrice()!=null&&!mData.getPromotionPrice().equals("0")&&!mData.getPromotionPrice().equals("")){
                            cartItemBean.setPrice(Float.parseFloat(mData.getPromotionPrice()));
                        }else{
                            cartItemBean.setPrice(Float.parseFloat(mData.getPriceApp()));
                        }
                    }else{
                        cartItemBean.setPrice(Float.parseFloat(mData.getPriceApp()));
                    }
                    cartItemBean.setShopId(storeId);
                    cartItemBean.setTitle(mData.getProductName());
                    mCartHandler.updateCartItem(cartItemBean);
                    tv_cart_number.setText(String.valueOf(HadNumber - 1));
                    updateCartNum();
                } else {
                    // The stored row is read back, so its stock, selection and mark are kept.
                    CartItemBean cartItemBean = mCartHandler.getCartItem(mData.getProductId());
                    // getCartItem is dereferenced without a null check. This branch runs only when
                    // HadNumber is at least 2, so the row is expected to exist.
                    cartItemBean.setCount(HadNumber-1);
                    cartItemBean.setGoodsId(mData.getProductId());
                    cartItemBean.setInventoryId(mData.getInventoryId());
                    cartItemBean.setImg(mData.getImageMainArr().get(0).toString());
                    if (mData.getIsJoinPromotion()){
                        if (mData.getPromotionPrice()!=null&&!mData.getPromotionPrice().equals("0")&&!mData.getPromotionPrice().equals("")){
                            cartItemBean.setPrice(Float.parseFloat(mData.getPromotionPrice()));
                        }else{
                            cartItemBean.setPrice(Float.parseFloat(mData.getPriceApp()));
                        }
                    }else{
                        cartItemBean.setPrice(Float.parseFloat(mData.getPriceApp()));
                    }
                    cartItemBean.setShopId(storeId);
                    cartItemBean.setTitle(mData.getProductName());
                    mCartHandler.updateCartItem(cartItemBean);
                    tv_cart_number.setText(String.valueOf(HadNumber - 1));
                    updateCartNum();
                }
            }
        });
        // The cart icon opens the cart screen. Because onResume reloads, coming back refreshes the
        // quantities.
        findViewById(R.id.rl_cartImage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getCartActivity(mContext);
                startActivity(intent);

            }
        });
        imgRoll.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {
            @Override
            public void onItemClick(int i) {
                Log.e("TAG", "onItemClick: --------" + i);
                // Only position 0 reacts, and only when the product has a video URL. The roll is
                // then hidden and the video container of the same size plays the URL.
                if (i==0&&!TextUtil.isEmpty(mData.getVideo())){
                    imgRoll.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    jzVideoPlayerStandard.setUp(mData.getVideo(), 0, "");
                    // The player's static fullscreen flag is cleared before playback starts
                    // inline.
                    JZVideoPlayerStandard.is_full=false;
                    jzVideoPlayerStandard.startVideo();
                }
            }
        });
        jzVideoPlayerStandard.setOnNextIntentClickListener(new JZVideoPlayer.OnNextIntentClickListener() {

            @Override
            public void onClick() {
                // The player's next-intent callback opens PlayVideoActivity and passes the URL
                // under the extra "VIDEO".
                startActivity(new Intent(mContext, PlayVideoActivity.class).putExtra("VIDEO", mData.getVideo()));
            }

        });
        findViewById(R.id.img_stop).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // onCompletion stops the player before the image roll is swapped back in.
                jzVideoPlayerStandard.onCompletion();
                rl_video.setVisibility(View.GONE);
                imgRoll.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called from onResume, so every return to this screen re-reads the extras, reloads the detail
     * and refreshes the badge.
     */
    protected void initDatas() {
        storeId = getIntent().getStringExtra(KEY_STORE_ID);
        id = getIntent().getStringExtra(KEY_ID);
        loadDetail();
        updateCartNum();
    }

    @Override
    public void onBackPressed() {

        // When the player library consumes the back press, the activity stays open.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released on every pause, so the video never keeps running behind another
        // screen.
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
        // Pairs with the addActivity call in onCreate, so the manager does not keep a destroyed
        // activity.
        MyActivityManager.getInstance().deleteActivity(this);
    }

    private void updateCartNum() {
        // getShopProTotal gives the cart total for this store. A total of 3 shows "3", and zero or
        // less hides the badge.
        int num = mCartHandler.getShopProTotal(storeId);
        if (num > 0) {
            tvCartstatus.setText(String.valueOf(num));
            tvCartstatus.setVisibility(View.VISIBLE);
        } else {
            tvCartstatus.setVisibility(View.INVISIBLE);
        }
    }

    private void loadDetail() {
        // The dialog is shown before the request and handed to the callback together with the
        // context.
        mLoading.show();
        AsyncHttpClientUtil.getInstance(mContext).loadProductDetail(id, storeId, new DefaultAsyncCallback(mContext, mLoading) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("----商品详情：" + result);
                try {
                    JSONObject response = new JSONObject(result);
                    // Only a reply whose error_no equals CODE_SUCCESS is parsed. For any other
                    // code the server's "msg" is shown as a toast and the previous views are left
                    // unchanged.
                    if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
                        //返回json数据中的某一项转换为json对象转换为Class对象
                        String items = response.getString("data");
                        Type typeOfT = new TypeToken<ProductBean>() {
                        }.getType();
                        // mData is replaced as a whole. The listeners read this field when they
                        // run, so they see the new bean.
                        mData = new Gson().fromJson(items, typeOfT);
                        collectId = mData.getCollectId();
                        StringBuilder HtmlImgStr=new StringBuilder();
                        // One full-width img tag is added for each detail image URL, so two URLs
                        // give two stacked images in a body with no margin.
                        for (int i = 0; i < mData.getImageDetailArr().size(); i++) {
                            HtmlImgStr.append("<img style='width:100%' src='" + mData.getImageDetailArr().get(i) + "'/>");
                        }
                       String htmlstart="<html><body style='margin: 0; padding: 0'>";
                       String htmlend="</body></html>";
                        String html=htmlstart+HtmlImgStr+htmlend;
                        MyWebView webview = (MyWebView) findViewById(R.id.webview);
                        WebSettings settings = webview.getSettings();
                        // A wide viewport together with overview mode scales the page to the
                        // WebView width.
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                        webview.loadData(html,"text/html", "utf-8");
                        // Views are filled before the empty view is hidden and the whole view is
                        // shown, so the user never sees unfilled fields.
                        updateView();
                        emptyView.setVisibility(View.GONE);
                        wholeView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showToast(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // On failure the empty view and the whole view are both made visible.
                emptyView.setVisibility(View.VISIBLE);
                wholeView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The dialog is shown only if it is not already visible. On success the server's data.id
     * becomes collectId, the value CancelCollect later sends.
     */
    private void AddCollect() {
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
        AsyncHttpClientUtil.getInstance(mContext).LoadAddCollect(id, new DefaultAsyncCallback(mContext, mLoading) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("----收藏商品" + result);
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
                        collectId = response.getJSONObject("data").getString("id");
                        img_collect.setImageResource(R.drawable.save_selected);
                        tv_collect.setText("已收藏");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The request sends the stored collectId. On success the icon and label return to the
     * uncollected state, while collectId itself keeps its old value.
     */
    private void CancelCollect() {
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
        // This request uses AsyncCallBackHandler, whose onSuccessDataResult receives the data
        // part, instead of parsing the raw reply as the other requests do.
        AsyncHttpClientUtil.getInstance(mContext).LoadCancelCollect(collectId, new AsyncCallBackHandler(mContext, mLoading) {
            @Override
            protected void onSuccessDataResult(String data) {
                System.out.println("----取消收藏" + data);
                img_collect.setImageResource(R.drawable.save);
                tv_collect.setText("收藏");
            }
        });
    }

    private void updateView() {
        tiTxt.setText(mData.getProductName());
        String priceStr;
        // The same price test as in the cart is used here, but without the isJoinPromotion check,
        // so a non-empty promotion price is always shown.
        if (mData.getPromotionPrice()!=null&&!mData.getPromotionPrice().equals("0")&&!mData.getPromotionPrice().equals("")){
            priceStr = "￥" + mData.getPromotionPrice() + "  ";
        }else{
            priceStr = "￥" + mData.getPriceApp() + "  ";
        }
        // len marks the end of the current-price part, including its two trailing spaces. "￥9.9  "
        // gives 6, so with "￥12" appended, positions 0 to 6 become red at 20 dip and the rest is
        // struck through.
        int len = priceStr.length();
        priceStr = priceStr + "￥" + mData.getPriceMarket();
        SpannableString priceSpan = new SpannableString(priceStr);
        priceSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FC2D01")), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        priceSpan.setSpan(new StrikethroughSpan(), len, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//删除线
        priceTxt.setText(priceSpan);
        rankTxt.setText("商品规格：" + mData.getProductStandard());
        storeTxt.setText("库存：" + mData.getCount() + "件");
        tipsTxt.setText(mData.getTips());
        int number = mCartHandler.getProCount(mData.getProductId());
        tv_cart_number.setText(String.valueOf(number));
        // A badge is visible only when its flag equals "1". A null flag or any other value hides
        // it.
        TuiHuanView.setVisibility("1".equals(mData.getIsBao()) ? View.VISIBLE : View.GONE);
        FaPiaoView.setVisibility("1".equals(mData.getIsPiao()) ? View.VISIBLE : View.GONE);
        TuiKuanView.setVisibility("1".equals(mData.getIsTui()) ? View.VISIBLE : View.GONE);
        ShangMenView.setVisibility("1".equals(mData.getIsSong()) ? View.VISIBLE : View.GONE);
        if (mData.getIsCollect()) {
            img_collect.setImageResource(R.drawable.save_selected);
            tv_collect.setText("已收藏");
        } else {
            img_collect.setImageResource(R.drawable.save);
            tv_collect.setText("收藏");
        }
        // The listener is set again on every updateView, so only the latest one is active.
        img_collect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null memberID means no one is signed in, so the login screen opens instead of
                // a request being sent.
                if (MyApp.memberID == null) {
                    startActivity(AppIntent.getLoginActivity(mContext));
                } else {
                    // The label text acts as the toggle state, so it follows the last AddCollect
                    // or CancelCollect result rather than the getIsCollect value from the load.
                    if (tv_collect.getText().toString().equals("已收藏")) {
                        CancelCollect();
                    } else {
                        AddCollect();
                    }
                }
            }
        });
        remarksTxt.setText(mData.getProductRemark());
        textCode.setText(mData.getProductId());
        sendPriceTxt.setText("￥" + mData.getSendUpPrices() + "元起送");
        List<FocusAdBean> list = new ArrayList<FocusAdBean>();
        // Each main image URL is wrapped in a FocusAdBean because the roll takes that type.
        for (int k = 0; k < mData.getImageMainArr().size(); k++) {
            FocusAdBean bean = new FocusAdBean();
            bean.setImage(mData.getImageMainArr().get(k));
            list.add(bean);
        }
        // The roll is told whether a video URL exists, and the item-click handler uses the same
        // test.
        imgRoll.updateDataVideo(list, !TextUtil.isEmpty(mData.getVideo()) ? true : false);
        // A non-empty activity list fills the tag list. An empty list hides the whole tag
        // container.
        if( mData.getAcArr().size()>0){
            mPromotionTagAdapter = new ShopPromotionTagAdapter(mContext, mData.getAcArr());
            listview.setAdapter(mPromotionTagAdapter);
            mPromotionTagAdapter.notifyDataSetChanged();
        }else{
            ll_shop_promotion_tag.setVisibility(View.GONE);
        }

    }

    private void share() {

        // The SDK is initialised on every share. The dialog takes the product name, link, remark
        // and first main image from mData, and the app name as the site.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(mData.getProductName());
        oks.setTitleUrl(mData.getLink());
        oks.setText(mData.getProductRemark());
        oks.setImageUrl(mData.getImageMainArr().get(0).toString());
        oks.setUrl(mData.getLink());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(mData.getLink());
        oks.show(mContext);
    }
}
