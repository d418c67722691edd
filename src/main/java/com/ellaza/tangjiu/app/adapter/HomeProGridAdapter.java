/*
 * Fills a two-column grid of products from a HomeCateProduct list, sizing each cell and its square
 * image from the screen width. Each getView call looks up the child views again and rebinds them
 * in updateView; no holder is kept. Tapping a cell's add button builds a one-unit CartItemBean for
 * MyApp.TangJiuMallID. It then hands that item, with the image's window position and drawable, to
 * the optional HomeAdapter.OnClickAddBtListener.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.HomeCateProduct;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HomeProGridAdapter extends BaseAdapter {
    private List<HomeCateProduct> mData;
    private Context mContext;
    private AbsListView.LayoutParams vlp;
    private LinearLayout.LayoutParams vImglp;
    private DisplayImageOptions options;

    private HomeAdapter.OnClickAddBtListener mOncAddBtListener;

    public HomeProGridAdapter(Context context, List<HomeCateProduct> data) {
        this.mContext = context;
        this.mData = data;
        // Cell width is half of what is left after subtracting ScreenUtil.getPixel(mContext, 21)
        // from the screen width; height follows content.
        vlp = new AbsListView.LayoutParams((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 21)) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Square image 35/90 of the screen width: a 1080-pixel screen gives 1080*35/90 = 420
        // pixels per side.
        vImglp = new LinearLayout.LayoutParams((ScreenUtil.getScreenWidth(mContext) * 35 / 90), (ScreenUtil.getScreenWidth(mContext) * 35 / 90));

        // FadeInBitmapDisplayer(300, true, false, false) fades images in over 300 ms only when
        // they arrive from the network, not from the disk or memory cache.
        options = new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.image_loading).
                showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).showImageOnFail(R.drawable.image_loading)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled views carry no tag, so updateView repeats every findViewById on each bind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_home_pro_item, null);
        }
        updateView(view, i);
        return view;
    }

    public void setOnClickAddBtListener(HomeAdapter.OnClickAddBtListener listener) {
        mOncAddBtListener = listener;
    }

    private void updateView(View view, final int pos) {
        final ImageView img = (ImageView) view.findViewById(R.id.View_IMG);
        TextView tiTxt = (TextView) view.findViewById(R.id.View_TI);
        TextView otherTxt = (TextView) view.findViewById(R.id.View_Price);
        TextView oldTxt = (TextView) view.findViewById(R.id.View_OldPrice);
        ImageView addBtn = (ImageView) view.findViewById(R.id.addBtn);
        // These params are applied again on every bind, recycled views included.
        view.setLayoutParams(vlp);
        img.setLayoutParams(vImglp);
        final HomeCateProduct bean = mData.get(pos);

        // Each bind replaces the previous listener, so a recycled cell always adds the product at
        // its current position.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOncAddBtListener != null) {
                    CartItemBean cartItemBean = new CartItemBean();
                    cartItemBean.setGoodsId(bean.getGoodsId());
                    cartItemBean.setCount(1);
                    // Stock comes straight from getCount, and the price from getPrice parsed with
                    // Float.parseFloat, which throws on non-numeric text when tapped.
                    cartItemBean.setInventory(bean.getCount());
                    cartItemBean.setImg(bean.getImage());
                    cartItemBean.setPrice(Float.parseFloat(bean.getPrice()));
                    cartItemBean.setShopId(MyApp.TangJiuMallID);
                    cartItemBean.setTitle(bean.getGoodsName());
                    int[] start_location = new int[2];
                    img.getLocationInWindow(start_location);
                    Drawable drawable = img.getDrawable();
                    // pos fills the slot that HomeNewCategoryForHomeAdapter uses for its row
                    // index, and the constant 2 fills the product-index slot.
                    mOncAddBtListener.onClickAddBt(view, cartItemBean, drawable, pos, 2, start_location);
                }
            }
        });

        // Texts and image are set only for a non-null product.
        if (bean != null) {
            tiTxt.setText(bean.getGoodsName());
            // The current price comes from getPrice; the crossed-out old price below comes from
            // getGoodsPrice.
            otherTxt.setText("￥" + bean.getPrice());

            // 中划线
            String pri = "￥" + bean.getGoodsPrice();
            SpannableString sp = new SpannableString(pri);
            StrikethroughSpan ss = new StrikethroughSpan();
            // The strikethrough covers the whole string, currency sign included: "￥99" is struck
            // through all three characters.
            sp.setSpan(ss, 0, pri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldTxt.setText(sp);
            ImageLoader.getInstance().displayImage(bean.getImage(), img, options);
        }
    }
}
