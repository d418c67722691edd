/*
 * Binds a list of CardOrderBean to rows of item_card_order for a ListView. The list passed in is
 * kept by reference, so changes to it show once notifyDataSetChanged is called, and row count and
 * position ids come straight from it. getView inflates a row only when none is offered for reuse,
 * and keeps its four TextViews in a ViewHolder tag so recycled rows skip the lookups.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CardOrderBean;

import java.util.List;

/**
 * 卡订单列表: card and product, date, status and the counts of one card order per row.
 */
public class CardOrderAdapter extends BaseAdapter {
    private Context mContext;
    private List<CardOrderBean> mData;

    public CardOrderAdapter(Context context, List<CardOrderBean> data) {
        mContext = context;
        mData = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_order, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_card_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_card_status);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_card_date);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_card_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CardOrderBean bean = mData.get(position);
        // Card and product names are joined by two spaces, so card A and product B show as "A  B".
        holder.tv_name.setText(bean.getCardName() + "  " + bean.getProductName());
        // The status codes are those of the tabs: 1 待发货, 2 待配送, 3 已完成.
        if ("1".equals(bean.getStauts())) {
            holder.tv_status.setText("待发货");
        } else if ("2".equals(bean.getStauts())) {
            holder.tv_status.setText("待配送");
        } else if ("3".equals(bean.getStauts())) {
            holder.tv_status.setText("已完成");
        } else {
            // Any other code, null included, blanks the text so a recycled row does not keep the
            // status of the order it showed before.
            holder.tv_status.setText("");
        }
        holder.tv_date.setText(bean.getDate());
        // For total 10, used 3 and deposit 50 the line reads "总数：10桶  已用：3桶  押金：50元"; the values
        // are concatenated as returned, with no formatting.
        holder.tv_number.setText("总数：" + bean.getTotalNumber() + "桶  已用：" + bean.getUsedNumber()
                + "桶  押金：" + bean.getDeposit() + "元");
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_status;
        TextView tv_date;
        TextView tv_number;
    }
}
