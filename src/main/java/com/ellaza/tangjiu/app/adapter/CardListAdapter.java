/*
 * Binds a list of CardItemBean entries into rows of view_cart_list_item, each showing a product
 * image, a title, a remark, a price and a buy button. Rows are recycled through a ViewHolder kept
 * in the view tag. A tap on the buy button reports the row position to an optional
 * OnBuyClickListener.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CardItemBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

    private Context mContext;

    private List<CardItemBean> mData;


    private DisplayImageOptions options;

    private OnBuyClickListener mListener;

    public interface OnBuyClickListener{
        void onClick(int position);
    }

    public void setOnBuyClickListener(OnBuyClickListener mlistener){
        this.mListener = mlistener;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder{
        private ImageView shop_image;
        private TextView shop_title;
        private TextView shop_content;
        private TextView shop_price;
        private TextView shop_buy;
    }

    /**
     * The list is kept by reference, so changes to it show after notifyDataSetChanged. Images are
     * RGB_565, scaled exactly, cached in memory and on disk and faded in over 300 ms, with
     * image_loading shown while loading and for empty URIs.
     */
    public CardListAdapter(Context mContext, List<CardItemBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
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
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_cart_list_item,null);
            holder.shop_image = (ImageView) convertView.findViewById(R.id.shop_image);
            holder.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
            holder.shop_content = (TextView) convertView.findViewById(R.id.shop_content);
            holder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
            holder.shop_buy = (TextView) convertView.findViewById(R.id.shop_buy);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is 320/1120 of the screen width at a 320:200 ratio. A 1080 px screen gives
        // 1080 * 320 / 1120 = 308 px wide and 308 * 200 / 320 = 192 px high, both truncated by
        // integer division.
        int width = ScreenUtil.getScreenWidth(mContext) * 320 / 1120;
        int height = width * 200 / 320;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        holder.shop_image.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(mData.get(position).getPicturePath(), holder.shop_image, options);
        // The title joins the pcp name and the product name with two spaces.
        holder.shop_title.setText(mData.get(position).getPcpName() + "  " + mData.get(position).getProductName());
        holder.shop_content.setText(mData.get(position).getPcpRemark());
        // The price is shown with a yuan sign in front.
        holder.shop_price.setText("￥"+mData.get(position).getPcpTotalProce());

        // Set again on every bind so that a recycled row reports its current position, not the one
        // it was first built for. mListener is read at click time, so it can be set after binding.
        holder.shop_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=null){
                    mListener.onClick(position);
                }
            }
        });

        return convertView;
    }
}
