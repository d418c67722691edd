/*
 * Binds a list of MyCoupon beans to ListView rows, one coupon layout per entry. Each row is
 * inflated once, and its views are cached in a ViewHolder stored as the view's tag, so recycled
 * rows only need rebinding. getView fills in the face value, name, expiry text and minimum-spend
 * text from the bean at the position, and picks a background from a cyclic array.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.MyCoupon;

import java.util.List;

public class MyCouponsAdapter extends BaseAdapter {
    private Context        context;
    /**
     * The caller's list is kept by reference rather than copied, so getCount, getItem and getView
     * always read its current contents.
     */
    private List<MyCoupon> datas;
    /**
     * Backgrounds are chosen by position modulo the array length. All four entries are the same
     * drawable, so every row currently gets that background.
     */
    private int[]          bgImages = new int[] { R.drawable.voucher_1, R.drawable.voucher_1, R.drawable.voucher_1,
                                                R.drawable.voucher_1 };

    public MyCouponsAdapter(Context context, List<MyCoupon> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_mycoupon_item, null);
            holder = new ViewHolder();
            holder.tvDenomination = (TextView) convertView.findViewById(R.id.tv_mycoupons_denomination);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_mycoupons_name);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_mycoupons_endTime);
            holder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_mycoupons_describe);
            holder.vBG = convertView.findViewById(R.id.rl_coupon_bg);
            // Storing the holder as the tag lets the else branch reuse the looked-up views without
            // calling findViewById again.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.tvDenomination.setText("¥" + datas.get(position).getDenomination());
        holder.tvEndTime.setText("有效期至" + datas.get(position).getEndDate());
        holder.tvName.setText(datas.get(position).getName());
        holder.tvDescribe.setText("满" + datas.get(position).getLimitMoney() + "元可用");
        // For example, position 5 with four entries uses index 5 % 4 = 1, so any position maps
        // inside the array.
        holder.vBG.setBackgroundResource(bgImages[position % bgImages.length]);
        return convertView;
    }

    class ViewHolder {
        TextView tvDenomination;
        TextView tvName;
        TextView tvEndTime;
        TextView tvDescribe;
        View     vBG;
    }
}
