/*
 * Binds CardManagerBean entries into card rows of view_cart_manager_item. Each row has a
 * background image, a line with the deposit and total count, a line with the used and remaining
 * counts, and two buttons. Rows reuse a ViewHolder stored in the view tag. Both buttons report to
 * one OnBtnClickListener with a type code and the row position.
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
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CardManagerBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CardManagerAdapter extends BaseAdapter {

    private Context mContext;

    private List<CardManagerBean> mData;

    private DisplayImageOptions options;

    private OnBtnClickListener mListener;


    /**
     * type is 1 for btn_call and 2 for btn_back, as set in getView.
     */
    public interface OnBtnClickListener {
        void onClick(int type, int position);
    }
    public void setOnBtnClickListener(OnBtnClickListener mListener) {
        this.mListener = mListener;
    }

    private class ViewHolder {
        private ImageView img_bg;
        private TextView tv_tab1;
        private TextView tv_tab2;
        private TextView btn_call;
        private TextView btn_back;

    }

    /**
     * The list is held by reference, and getCount and getView read it on each call, so an in-place
     * change shows after notifyDataSetChanged.
     */
    public CardManagerAdapter(Context mContext, List<CardManagerBean> mData) {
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
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_cart_manager_item, null);
            holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
            holder.tv_tab1 = (TextView) convertView.findViewById(R.id.tv_tab1);
            holder.tv_tab2 = (TextView) convertView.findViewById(R.id.tv_tab2);

            holder.btn_call = (TextView) convertView.findViewById(R.id.btn_call);
            holder.btn_back = (TextView) convertView.findViewById(R.id.btn_back);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int width = ScreenUtil.getScreenWidth(mContext);
        // Row width fills the parent and the height is 580/1040 of the screen width. A 1080 px
        // screen gives 1080 * 580 / 1040 = 602 px after truncation.
        int height = width * 580 / 1040;

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        // Applied on every bind, so recycled rows keep the same height.
        convertView.setLayoutParams(layoutParams);
        CardManagerBean mbean = mData.get(position);
        ImageLoader.getInstance().displayImage(mbean.getPicturePath(), holder.img_bg);

        // The first label shows the deposit in yuan and the total count in barrels. The second
        // line shows the used and remaining barrels.
        holder.tv_tab1.setText("押金："+mbean.getDeposit()+"元"+"  数量："+mbean.getTotalNumber()+"桶");
        holder.tv_tab2.setText("已消费："+mbean.getUsedNumber()+"桶"+"  剩余："+mbean.getRestNumber()+"桶");

        // Both listeners are replaced on each bind so a recycled row reports its current position.
        // mListener is read at click time, so it may be set after the rows are bound.
        holder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=null){
                    mListener.onClick(1,position);
                }
            }
        });

        holder.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=null){
                    mListener.onClick(2,position);
                }
            }
        });
        return convertView;
    }
}
