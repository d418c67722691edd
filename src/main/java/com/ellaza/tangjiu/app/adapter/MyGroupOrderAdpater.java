/*
 * Binds group-buy orders to ListView rows, reusing views through a ViewHolder kept in each row's
 * tag. On each bind the row gets the product image, title, order time, total and order number. An
 * integer status from 1 to 7 then chooses the status label, its colours and which action buttons
 * show. Clicks on the confirm, delete and reorder buttons go to an optional MyOrderListListener
 * along with the row position, and the confirm click also passes the order status.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.MyGroupOrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGroupOrderAdpater extends BaseAdapter {
    private Context                    mContext;
    private List<MyGroupOrderBean>     mData;
    /**
     * This stays null until setMyOrderListListener is called. Every click handler checks the field
     * when it is clicked, so a listener set after binding still receives clicks.
     */
    private MyOrderListListener mListener;

    public MyGroupOrderAdpater(Context context, List<MyGroupOrderBean> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // This always returns null, so code handling a clicked row must index the data list
        // itself.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_mygroup_orders_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.tvbtOrderAgain = (TextView) convertView.findViewById(R.id.tv_again_order);
            holder.tvbtConfirm = (TextView) convertView.findViewById(R.id.tv_confirm);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.image = (ImageView) convertView.findViewById(R.id.groupon_img);
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        final MyGroupOrderBean bean = mData.get(position);
        // For a null entry, no text, status or confirm and delete listener is rebound, so those
        // keep whatever the recycled row last showed. Only the reorder listener below is set.
        if (bean != null) {
            ImageLoader.getInstance().displayImage(bean.getProductImageMain(), holder.image);
            holder.tv_title.setText(bean.getStoreName() + "  " + bean.getProductName());
            holder.tvDate.setText("下单时间：" + bean.getOrderDate());
            holder.tvTotal.setText("￥" + bean.getTotalPrice());
            holder.tv_order.setText("订单号：" + bean.getCode());
            // Delete is hidden on every bind, so a recycled row shows it only when the status is
            // 7. The overlay's alpha is reset the same way, as only 5 clears it.
            holder.tv_delete.setVisibility(View.GONE);
            holder.ll_item.setAlpha(1f);
            // Each branch sets the row background, status text, text colour, badge drawable and
            // confirm visibility. A status outside 1 to 7 leaves those as the recycled view had
            // them. Confirm is made visible only for 1, labelled 取消, and for 2, labelled 退款.
            if (bean.getStatus() == 1) {
                // These are ARGB colours. "#01FFFFFF" is white with alpha 1 of 255, so it is
                // almost fully transparent. The later branches use "#66FFFFFF", which has alpha
                // 102 of 255, about 40% opaque.
                holder.ll_item.setBackgroundColor(Color.parseColor("#01FFFFFF"));
                holder.tvStatus.setText("待付款");
                holder.tvStatus.setTextColor(Color.parseColor("#FC2F00"));
                holder.tvStatus.setBackgroundResource(R.drawable.border_corner_white_red);
                holder.tvbtConfirm.setVisibility(View.VISIBLE);
                holder.tvbtConfirm.setText("取消");
            } else if (bean.getStatus() == 2) {
                holder.ll_item.setBackgroundColor(Color.parseColor("#01FFFFFF"));
                holder.tvStatus.setText("待使用");
                holder.tvStatus.setTextColor(Color.parseColor("#FFAB08"));
                holder.tvStatus.setBackgroundResource(R.drawable.border_corner_white_orange);
                holder.tvbtConfirm.setVisibility(View.VISIBLE);
                holder.tvbtConfirm.setText("退款");
            } else if (bean.getStatus() == 3) {
                holder.ll_item.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                holder.tvStatus.setText("配送中");
                holder.tvStatus.setTextColor(Color.parseColor("#FB2F00"));
                holder.tvStatus.setBackgroundResource(R.drawable.border_corner_white_red);
                holder.tvbtConfirm.setVisibility(View.GONE);
            } else if (bean.getStatus() == 4) {
                holder.ll_item.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                holder.tvStatus.setText("已消费");
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvStatus.setBackgroundResource(R.drawable.border_corner_white_gray);
                holder.tvbtConfirm.setVisibility(View.GONE);
            } else if (bean.getStatus() == 5) {
                holder.ll_item.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                holder.tvStatus.setText("待退款");
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvStatus.setBackgroundResource(R.drawable.border_corner_white_gray);
                holder.tvbtConfirm.setVisibility(View.GONE);
                holder.ll_item.setAlpha(0f);
            } else if (bean.getStatus() == 6) {
                holder.ll_item.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                holder.tvStatus.setText("过期已退款");
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvStatus.setBackgroundResource(R.drawable.border_corner_white_gray);
                holder.tvbtConfirm.setVisibility(View.GONE);
            } else if (bean.getStatus() == 7) {
                holder.ll_item.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                holder.tvStatus.setText("已取消");
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvStatus.setBackgroundResource(R.drawable.border_corner_white_gray);
                holder.tvbtConfirm.setVisibility(View.GONE);
                holder.tv_delete.setVisibility(View.VISIBLE);
            }
            // A new listener is made on every bind, so a recycled row reports its current
            // position. The status is read from the captured bean at click time. For example, a
            // status 1 row calls onRightClick(position, 1).
            holder.tvbtConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mListener != null)
                        mListener.onRightClick(position, bean.getStatus());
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
        // This is bound outside the null check, so every row's reorder button reports its
        // position.
        holder.tvbtOrderAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null)
                    mListener.onAgainOrder(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView  tv_title;
        TextView  tv_order;
        TextView  tvDate;
        TextView  tvTotal;
        TextView  tvStatus;
        TextView  tvbtConfirm;
        TextView  tvbtOrderAgain;
        TextView  tv_delete;
        ImageView image;
        View ll_item;
    }

    public void setMyOrderListListener(MyOrderListListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks for a row's buttons. onRightClick receives the status so a handler can tell a
     * cancel (1) from a refund (2).
     */
    public interface MyOrderListListener {
        public void onRightClick(int position, int status);

        public void onAgainOrder(int position);

        public void onDelete(int position);
    }
}
