/*
 * Shows a list of full-width ad banners, one image per HomeWaterBean, each sized from the screen
 * width. getView inflates a row only when no recycled view is offered and keeps the image view in
 * a ViewHolder tag. Each bind then just loads the bean's ad image with the fade-in options built
 * in the constructor.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.HomeWaterBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HomeWaterAdapter extends BaseAdapter {

    private List<HomeWaterBean> mData;
    private Context mContext;

    private LinearLayout.LayoutParams lp;
    private LinearLayout.LayoutParams imgLp;
    private AbsListView.LayoutParams lpa;
    private DisplayImageOptions options;
    private int w;

    public HomeWaterAdapter(Context context, List<HomeWaterBean> data) {
        this.mContext = context;
        this.mData = data;
        // Screen width is read once, so banner sizes are fixed at construction.
        w = ScreenUtil.getScreenWidth(mContext);
        // Height keeps a 750:235 ratio to the width: a 1080-pixel screen gives 1080*235/750 = 338
        // pixels, since integer division drops the .4.
        lp = new LinearLayout.LayoutParams(w, (w * 235 / 750));
        imgLp = new LinearLayout.LayoutParams(w, w * 235 / 750);
        // Copies lp's width and height into list-row params, which the row needs inside an
        // AbsListView.
        lpa = new AbsListView.LayoutParams(lp);
        options = new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.image_loading_32).
                showImageOnLoading(R.drawable.image_loading_32)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).showImageOnFail(R.drawable.image_loading_32)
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
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_flexible_item, null);
            // Sizes are applied only when a row is first inflated; recycled rows already carry
            // them.
            view.setLayoutParams(lpa);
            vh = new ViewHolder();
            vh.img = (ImageView) view.findViewById(R.id.View_IMG);
            vh.img.setLayoutParams(imgLp);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        HomeWaterBean bean = mData.get(i);
        // A null entry loads nothing, so a recycled row keeps the image it showed before.
        if (bean != null) {
            ImageLoader.getInstance().displayImage(bean.getAdImage(), vh.img,options);

        }
        return view;
    }

    private class ViewHolder {
        ImageView img;
        TextView tiTxt;
        TextView nowPriceTxt;
        TextView oldPriceTxt;
        TextView dtTxt;
        TextView submitBtn;
    }
}
