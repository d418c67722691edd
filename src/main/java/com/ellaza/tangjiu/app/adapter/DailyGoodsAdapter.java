/*
 * Shows the daily recommended goods as rows with a store-prefixed title, a two-part price and a
 * buy button that puts one more unit into the local cart database. The constructor sizes the
 * product image from the screen width and builds the image options once. getView reuses rows
 * through a holder and binds the text, price spans, image and buy listener again on each call. A
 * buy is processed only when a GoodsDailyListener has been set. onNowBuy is then called after each
 * such click, whether the unit was added or refused.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.DailyGoodsBean;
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
 * 商品-每日一推listview适配器
 */
public class DailyGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<DailyGoodsBean> mData;
    /**
     * Square size for the product images. Example: a screen 1080 px wide gives 1080 * 2 / 7 = 308
     * px per side, because integer division drops the remainder.
     */
    private LinearLayout.LayoutParams imgLp;
    private LinearLayout.LayoutParams lp;
    private DisplayImageOptions options;
    /**
     * Null until setOnGoodsDailyListener is called; while it is null, the buy button does nothing.
     */
    private GoodsDailyListener mListner;

    public DailyGoodsAdapter(Context context, List<DailyGoodsBean> datas) {
        this.context = context;
        mData = datas;
        ScreenUtil.getScreenWidth(context);
        imgLp = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(context) * 2 / 7, ScreenUtil.getScreenWidth(context) * 2 / 7);

        // The loading drawable is shown for an empty URI, during loading and on failure. Images
        // are decoded as RGB_565, cached in memory and on disk, and faded in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading).showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_dailygoods_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_dailygoods_title);
            holder.tvNorms = (TextView) convertView.findViewById(R.id.tv_dailygoods_norms);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_dailygoods_price);
            holder.tvbtBuy = (TextView) convertView.findViewById(R.id.tvbt_dailygoods_buy);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // Applied only when the row is first inflated; recycled rows keep these params.
            holder.ivPic.setLayoutParams(imgLp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Made final so the buy listener acts on this row's product.
        final DailyGoodsBean bean = mData.get(position);
        if (mData != null) {
            //商品名称
            holder.tvTitle.setText("【" + mData.get(position).getStoreName() + "】" + mData.get(position).getProductName());
            //商品价格的设置
            String s = "￥" + mData.get(position).getPriceApp();
            // len marks where the sale price ends. Example: app price 12.5 and market price 20
            // give "￥12.5￥20" with len 5, so characters 0 to 5 get the 20dp size and the color,
            // and characters 5 to 8 get the strikethrough.
            int len = s.length();
            s = s + "￥" + mData.get(position).getPriceMarket();

            SpannableString np = new SpannableString(s);

            CharacterStyle cs1 = new AbsoluteSizeSpan(20, true); // 前面的字符

            CharacterStyle cs2 = new ForegroundColorSpan(Color.parseColor("#F62C08")); // 前面的字符颜色

            CharacterStyle cs4 = new StrikethroughSpan(); // 后面的价格加删除线

            np.setSpan(cs1, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            np.setSpan(cs2, 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            np.setSpan(cs4, len, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvPrice.setText(np);
            // image

            ImageLoader.getInstance().displayImage(mData.get(position).getProductImageMain(), holder.ivPic, options);
        }
        holder.tvbtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListner != null) {
                    CartHandler cartHandler = DBManager.getInstance(context).getCartHandler();
                    // numberCount is how many units of this product the cart already holds. The
                    // cap is the purchase limit for promotion items and the stock count otherwise.
                    // Example: with a cap of 3 and 1 unit in the cart, an entry with count 2 is
                    // added; with 3 units in the cart a toast is shown instead.
                    int numberCount = cartHandler.getProCount(bean.getProductId());
                    int totalCount;
                    if (bean.getIsPromotion() == 1) {
                        totalCount = bean.getLimitCount();
                    } else {
                        totalCount = Integer.valueOf(bean.getInventoryCount());
                    }
                    if (numberCount >= totalCount) {//当购物车中数量大于等于库存时
                        if (bean.getIsPromotion() == 1) {
                            ToastUtils.showToast(context, "超出限购数量");
                        } else {
                            ToastUtils.showToast(context, "库存不足");
                        }
                    } else {
                        // Adds one to the count in the cart (a new entry gets 1). The inventory
                        // field stores the same cap that CartAdapter checks before allowing plus.
                        CartItemBean cartItemBean = new CartItemBean();
                        cartItemBean.setCount(numberCount + 1);
                        cartItemBean.setGoodsId(bean.getProductId());
                        cartItemBean.setInventoryId(bean.getInventoryId());
                        if (bean.getIsPromotion() == 1) {
                            cartItemBean.setInventory(bean.getLimitCount());
                        } else {
                            cartItemBean.setInventory(Integer.valueOf(bean.getInventoryCount()));
                        }
                        cartItemBean.setImg(bean.getProductImageMain());
                        cartItemBean.setPrice(Float.valueOf(bean.getPriceApp()));
                        cartItemBean.setShopId(bean.getStoreId());
                        cartItemBean.setTitle(bean.getProductName());
                        cartHandler.addCartItem(cartItemBean);
                    }
                    // Called after both outcomes, so the receiver cannot tell from this call
                    // whether the cart changed.
                    mListner.onNowBuy(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvNorms;
        TextView tvPrice;
        TextView tvbtBuy;
        ImageView ivPic;
    }


    public void setOnGoodsDailyListener(GoodsDailyListener listner) {
        mListner = listner;
    }

    /**
     * The position passed to onNowBuy is the row whose buy button was pressed.
     */
    public interface GoodsDailyListener {
        public void onNowBuy(int position);
    }
}
