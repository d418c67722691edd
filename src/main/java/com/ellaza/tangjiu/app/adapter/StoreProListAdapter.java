/*
 * Binds StoreProBean products into one-column rows or two-column cells, picking the item layout
 * from the inherited column count, and lets the user change each product's cart quantity in place.
 * The constructor computes layout params from the screen width, except the two-column cell params.
 * setDevidedWidth builds those, so it must run before any two-column cell is bound. Each bind
 * reads the stored quantity from the cart database into the bean, then fills prices, image and
 * promotion tags and wires the plus and minus buttons. Quantity changes go out through
 * OnAddCartClickListener; the adapter itself only reads the cart database.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.StoreProBean;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 商超模块商品列表适配器
 */
public class StoreProListAdapter extends GridListBaseAdapter {
    private Context mContext;
    private List<StoreProBean> mData;
    /**
     * hlp and hImglp size one-column rows, while vlp and vImglp size two-column cells.
     */
    private LinearLayout.LayoutParams hlp, vlp, hImglp, vImglp;
    private int w;
    private DisplayImageOptions options;
    private CartHandler cartHandler;
    private OnAddCartClickListener mListener;

    public StoreProListAdapter(Context context, List<StoreProBean> data) {
        super(context);
        mContext = context;
        mData = data;
        w = ScreenUtil.getScreenWidth(mContext);
        // The one-column thumbnail is a square one sixth of the screen width, e.g. 180 x 180 px on
        // a 1080 px screen. The row itself spans the full width, and the two-column thumbnail is a
        // centred quarter-width square, 270 px on the same screen. The image options below show
        // the loading placeholder while loading, for an empty URI and on failure, cache in memory
        // and on disk, and fade in over 300 ms.
        hImglp = new LinearLayout.LayoutParams(1 * w / 6,
                1 * w / 6);

        hlp = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT);

        vImglp = new LinearLayout.LayoutParams(
                ScreenUtil.getScreenWidth(mContext) / 4,
                ScreenUtil.getScreenWidth(mContext) / 4);
        vImglp.gravity = Gravity.CENTER_HORIZONTAL;
        // 显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).showImageOnFail(R.drawable.image_loading)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();

        // The cart handler is only queried for per-product counts in updateView.
        cartHandler = DBManager.getInstance(mContext).getCartHandler();
    }

    @Override
    public void setDevidedWidth(int devidedWidth) {
        super.setDevidedWidth(devidedWidth);
        // Two-column cell width is the screen width minus ScreenUtil.getPixel of the divider
        // width, divided by four with integer division. For example, (1080 - 30) / 4 = 262 px if
        // getPixel returned 30. Height wraps content.
        vlp = new LinearLayout.LayoutParams(
                (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(
                        mContext, devidedWidth)) / 4,
                LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh item is inflated on every call. Column counts other
        // than 1 or 2 return null.
        View view = null;
        if (getNumColumns() == 1) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.view_vertical_marcket_list_item, null);
            updateView(view, 1, position);

        } else if (getNumColumns() == 2) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.view_horizontal_marcket_list_item, null);
            updateView(view, 2, position);
        }
        return view;
    }

    private void updateView(View view, int type, final int position) {
        TextView tiTxt = (TextView) view.findViewById(R.id.pro_title);
        TextView rankTxt = (TextView) view.findViewById(R.id.pro_rank);
        TextView priceTxt = (TextView) view.findViewById(R.id.pro_price);
        TextView oldPriceTxt = (TextView) view.findViewById(R.id.old_price);
        final View viewCateLine = view.findViewById(R.id.line_view);
        TextView saleNumTxt = (TextView) view.findViewById(R.id.tv_saleNum);
        final ImageView img = (ImageView) view.findViewById(R.id.img);

        final ImageView addBtn = (ImageView) view.findViewById(R.id.addBtn);
        final ImageView minBtn = (ImageView) view.findViewById(R.id.minBtn);
        final TextView buyCount = (TextView) view.findViewById(R.id.tv_count);
        final LinearLayout ll_cate = (LinearLayout) view
                .findViewById(R.id.ll_cate);

        // Each bind overwrites the bean's buyCount with the count stored for its product id. The
        // plus and minus handler below starts from that value, not from anything left on the bean.
        final StoreProBean bean = mData.get(position);
        int number = cartHandler.getProCount(bean.getProductId());
        bean.setBuyCount(number);
        if (type == 1) {
            view.setLayoutParams(hlp);
            img.setLayoutParams(hImglp);
        } else if (type == 2) {
            view.setLayoutParams(vlp);
            img.setLayoutParams(vImglp);
        }
        if (bean != null) {
            // At quantity zero the minus button and the count are removed from layout, leaving
            // only the plus button.
            minBtn.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
            buyCount.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
            buyCount.setText(String.valueOf(number));
            tiTxt.setText(bean.getProductName());
            // 促销价为0或为空时，显示App价
            if (bean.getPromotionPrice().equals("0")
                    || bean.getPromotionPrice().equals("")) {
                // A promotion price of "0" or "" means none, so the app price is shown instead.
                // For example, promotion "12.5" with mart price "20" gives "12.5/20".
                rankTxt.setText(bean.getPriceApp() + "/"
                        + bean.getPriceMart());
            } else {
                rankTxt.setText(bean.getPromotionPrice() + "/"
                        + bean.getPriceMart());
            }
            // The same test picks the main price, shown with a yuan sign, e.g. "￥12.5".
            if (bean.getPromotionPrice().equals("0")
                    || bean.getPromotionPrice().equals("")) {
                // 没有促销价，显示App价
                priceTxt.setText("￥" + bean.getPriceApp());
            } else {
                priceTxt.setText("￥" + bean.getPromotionPrice());
            }
            // 原价/门市价
            String s = bean.getPriceMart();
            // 中间划线
            SpannableString np = new SpannableString(s);
            // The strikethrough covers the whole mart price string.
            np.setSpan(new StrikethroughSpan(), 0, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldPriceTxt.setText(np);
            // Universal Image Loader fetches asynchronously, so the thumbnail may still show the
            // placeholder when a button is tapped.
            ImageLoader.getInstance().displayImage(bean.getImage(), img,
                    options);

            if (bean.getPromotion().size() > 0) {
                ll_cate.setVisibility(View.VISIBLE);
                viewCateLine.setVisibility(View.VISIBLE);
                // There is one TextView slot per promotion, and clearing ll_cate first keeps tags
                // from piling up on the container.
                TextView[] tv_cate = new TextView[bean.getPromotion().size()];
                ll_cate.removeAllViews();

                for (int i = 0; i < bean.getPromotion().size(); i++) {
                    View viewPromotion = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_text_promotion, null);
                    ll_cate.addView(viewPromotion);
                    String promotiontype = bean.getPromotion().get(i)
                            .getPromotionType();
                    tv_cate[i] = (TextView) viewPromotion
                            .findViewById(R.id.tv_item);

                    // Each type code maps to a label and background: "4" spend-threshold
                    // reduction, "6" flash sale, "1" price cut, "2" gift on spend, "3" gift on
                    // purchase, "5" spend-threshold discount. Types 4, 2 and 5 share the
                    // fullreduction background, and types 1 and 3 share the other one. Any other
                    // code leaves the inflated item as the layout defines it.
                    if (promotiontype.equals("4")) {
                        tv_cate[i].setText("满减");
                        tv_cate[i]
                                .setBackground(mContext
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.bg_home_new_category_fullreduction));
                    } else if (promotiontype.equals("6")) {
                        tv_cate[i].setText("秒杀");
                        tv_cate[i]
                                .setBackground(mContext
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.bg_home_new_category_secondkill));
                    } else if (promotiontype.equals("1")) {
                        tv_cate[i].setText("降价");
                        tv_cate[i]
                                .setBackground(mContext
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.bg_home_new_category_other));
                    } else if (promotiontype.equals("2")) {
                        tv_cate[i].setText("满赠");
                        tv_cate[i]
                                .setBackground(mContext
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.bg_home_new_category_fullreduction));
                    } else if (promotiontype.equals("3")) {
                        tv_cate[i].setText("买赠");
                        tv_cate[i]
                                .setBackground(mContext
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.bg_home_new_category_other));
                    } else if (promotiontype.equals("5")) {
                        tv_cate[i].setText("满折");
                        tv_cate[i]
                                .setBackground(mContext
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.bg_home_new_category_fullreduction));
                    }
                }

            } else {
                // With no promotions the divider leaves layout, but the tag row stays INVISIBLE
                // and still reserves its space.
                viewCateLine.setVisibility(View.GONE);
                ll_cate.setVisibility(View.INVISIBLE);
            }
        }

        // Both buttons share one listener and are told apart by identity, so the bean and views it
        // touches are the ones captured in this bind.
        View.OnClickListener onClickBt = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count;
                // The quantity ceiling is the limit count for promotional items (isPromotion == 1)
                // and the parsed stock string otherwise. It is computed on every tap, so a
                // non-numeric stock string makes Integer.parseInt throw NumberFormatException even
                // on the minus button.
                if (bean.getIsPromotion() == 1) {
                    count = bean.getLimitCount();
                } else
                    count = Integer.parseInt(bean.getCount());
                if (v == minBtn) {
                    // The minus button is hidden once the count reaches zero, which stops further
                    // decrements from the UI. The decrement is reported through addToCart too,
                    // with the bean already holding the lower count.
                    bean.setBuyCount(bean.getBuyCount() - 1);
                    if (bean.getBuyCount() <= 0) {
                        minBtn.setVisibility(View.GONE);
                        buyCount.setVisibility(View.GONE);
                    } else {
                        buyCount.setText("" + bean.getBuyCount());
                    }
                    if (mListener != null) {
                        mListener.addToCart(bean);
                    }
                } else if (v == addBtn) {
                    // For example, with a ceiling of 3 and buyCount 3 the tap only shows the
                    // purchase-limit or out-of-stock toast. With buyCount 2 the count becomes 3.
                    if (bean.getBuyCount() >= count) {
                        if (bean.getIsPromotion() == 1) {
                            ToastUtils.showToast(mContext, "超出限购数量");
                        } else
                            ToastUtils.showToast(mContext, "库存不足");
                    } else {
                        minBtn.setVisibility(View.VISIBLE);
                        buyCount.setVisibility(View.VISIBLE);
                        bean.setBuyCount(bean.getBuyCount() + 1);
                        buyCount.setText("" + bean.getBuyCount());
                        if (mListener != null) {
                            // The animation runs only when a listener is set. getLocationInWindow
                            // fills start_location with the thumbnail's window x and y, which are
                            // passed along with its current drawable.
                            mListener.addToCart(bean);
                            // 商品加入购物车动画
                            int[] start_location = new int[2];
                            img.getLocationInWindow(start_location);
                            Drawable drawable = img.getDrawable();
                            mListener.onAnimAddList(drawable, position,
                                    start_location);
                        }
                    }

                }
            }
        };
        // Handlers are re-attached on every bind, replacing any earlier ones on these buttons.
        addBtn.setOnClickListener(onClickBt);
        minBtn.setOnClickListener(onClickBt);

    }

    public void setOnAddCartClickListener(OnAddCartClickListener listener) {
        mListener = listener;
    }

    /**
     * addToCart follows every increment and decrement, with buyCount already updated.
     * onAnimAddList follows only increments that passed the ceiling check.
     */
    public interface OnAddCartClickListener {
        void addToCart(StoreProBean bean);

        void onAnimAddList(Drawable imgDrawable, int position,
                           int[] start_location);
    }
}
