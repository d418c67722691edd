/*
 * Binds shop orders to ListView rows. Each row holds a nested CustomListView of its order lines,
 * served by a fresh OrderItemAdapter. The row shows the creation date and an HTML summary of the
 * total item count and amount paid. A string status from "1" to "7" chooses the label and colour
 * and which buttons show. Button clicks go to an optional MyOrderListListener, and the confirm
 * click passes the status converted to an int.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.MyOrderBean;
import com.ellaza.tangjiu.app.widget.CustomListView;

import java.util.List;

public class MyOrderListAdpater extends BaseAdapter {
    private Context                mContext;
    private List<MyOrderBean>      mData;
    /**
     * This stays null until setMyOrderListListener is called. Each click handler checks it at
     * click time.
     */
    private MyOrderListListener mListener;

    public MyOrderListAdpater(Context context, List<MyOrderBean> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_myorders_item, null);
            holder = new ViewHolder();
            holder.lvOrderitems = (CustomListView) convertView.findViewById(R.id.clv_myorders_orderitem);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.tvbtOrderAgain = (TextView) convertView.findViewById(R.id.tv_again_order);
            holder.tvbtConfirm = (TextView) convertView.findViewById(R.id.tv_confirm);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        final MyOrderBean bean = mData.get(position);
        List<MyOrderBean.OrderDetailBean> data = mData.get(position).getDetails();
        // The count starts at zero on every bind, so a recycled row never carries the previous
        // row's total.
        int shopItemCount = 0;
        if (bean != null) {
            holder.tvDate.setText(bean.getCreateDate());
            // Each amount is a string parsed with Integer.valueOf. A non-numeric amount throws
            // NumberFormatException and fails the bind. For example, amounts "2" and "3" give a
            // count of 5.
            for (int i = 0; i < data.size(); i++) {
                shopItemCount = shopItemCount + Integer.valueOf(data.get(i).getAmount());
            }
            String html = "共" + String.valueOf(shopItemCount) + "件商品，实付<font color='red'>￥" + bean.getActualPaid() + "</font>";
            // Html.fromHtml applies the font tag, so only the "￥" price shows in red, for example
            // "共5件商品，实付￥88".
            holder.tvTotal.setText(Html.fromHtml(html));
            // Delete is hidden on every bind and shown again only in the "7" branch, so a recycled
            // row never keeps a stale delete button.
            holder.tv_delete.setVisibility(View.GONE);
            // The status is compared as a string. A value outside "1" to "7" leaves the label,
            // colour and confirm visibility as the recycled view had them. Confirm is shown only
            // for "1", labelled 取消, and "2", labelled 退款.
            if (bean.getStatus().equals("1")) {
                holder.tvStatus.setText("待付款");
                holder.tvStatus.setTextColor(Color.parseColor("#FC2F00"));
                holder.tvbtConfirm.setVisibility(View.VISIBLE);
                holder.tvbtConfirm.setText("取消");
            } else if (bean.getStatus().equals("2")) {
                holder.tvStatus.setText("待收货");
                holder.tvStatus.setTextColor(Color.parseColor("#FFAB08"));
                holder.tvbtConfirm.setVisibility(View.VISIBLE);
                holder.tvbtConfirm.setText("退款");
            } else if (bean.getStatus().equals("3")) {
                holder.tvStatus.setText("配送中");
                holder.tvStatus.setTextColor(Color.parseColor("#FB2F00"));
                holder.tvbtConfirm.setVisibility(View.GONE);
            } else if (bean.getStatus().equals("4")) {
                holder.tvStatus.setText("已完成");
                holder.tvStatus.setTextColor(Color.parseColor("#4CD964"));
                holder.tvbtConfirm.setVisibility(View.GONE);
            } else if (bean.getStatus().equals("5")) {
                holder.tvStatus.setText("退款中");
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvbtConfirm.setVisibility(View.GONE);
            } else if (bean.getStatus().equals("6")) {
                holder.tvStatus.setText("已退款");
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvbtConfirm.setVisibility(View.GONE);
            } else if (bean.getStatus().equals("7")) {
                holder.tvStatus.setText("已取消");
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvbtConfirm.setVisibility(View.GONE);
                holder.tv_delete.setVisibility(View.VISIBLE);
            }
            // A new listener per bind captures the current position and bean. Integer.valueOf
            // turns a status such as "2" into 2 for onRightClick.
            holder.tvbtConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mListener != null)
                        mListener.onRightClick(position, Integer.valueOf(bean.getStatus()));
                }
            });
            holder.tv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onDelete(position);
                }
            });

        }
        // This is bound outside the null check, so every row's reorder button is wired to its
        // position.
        holder.tvbtOrderAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null)
                    mListener.onAgainOrder(position);
            }
        });
        // Setting a new adapter on each bind makes the nested list show this row's details, even
        // when the row view is recycled.
        holder.lvOrderitems.setAdapter(new OrderItemAdapter(data));
        return convertView;
    }

    /**
     * Serves one order's detail lines to the nested list, each shown as a product name and an
     * "x"-prefixed amount.
     */
    private class OrderItemAdapter extends BaseAdapter {

        private List<MyOrderBean.OrderDetailBean> data;

        public OrderItemAdapter(List<MyOrderBean.OrderDetailBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new item view is inflated on every call.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_myorders_orderitem, null);
            TextView tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_sub_title.setText(data.get(position).getProductName());
            tv_count.setText("x" + data.get(position).getAmount());
            return view;
        }
    }

    private class ViewHolder {
        TextView      tvDate;
        TextView      tvTotal;
        TextView      tvStatus;
        TextView      tvbtConfirm;
        TextView      tvbtOrderAgain;
        TextView      tv_delete;
        CustomListView lvOrderitems;
    }

    public void setMyOrderListListener(MyOrderListListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks for a row's buttons, each given the row's position in the data list.
     */
    public interface MyOrderListListener {
        public void onRightClick(int position, int status);

        public void onAgainOrder(int position);
        public void onDelete(int position);
    }
}
