/*
 * Binds cart items to list rows and turns taps on a row into cart database writes. getView fills
 * each reused row from the item at its position and attaches new listeners that capture that item
 * and position. The minus and plus buttons change the count or delete the item through the cart
 * handler, the checkbox stores the selection, and a tap on the row opens the product detail
 * screen. Changes are reported through the optional OnCartChangeListener, which is read at click
 * time.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 购物车列表适配器
 */
public class CartAdapter extends BaseAdapter {
    private Context context;
    /**
     * Same list object the caller passed in; rows read from it by position, and a successful
     * delete removes the entry from it.
     */
    private List<CartItemBean> datas;
    /**
     * May stay null; every callback is guarded, so without a listener the adapter only updates the
     * database and the row views.
     */
    private OnCartChangeListener listener;

    public CartAdapter(Context context, List<CartItemBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnCartChangeListener(OnCartChangeListener changeListener) {
        this.listener = changeListener;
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
        ViewHolder holder;
        final CartItemBean cartItem = datas.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_cart_orderitem, null);
            holder = new ViewHolder();
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_orderitem_select);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_orderitem_title);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_orderitem_image);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_orderitem_price);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_orderitem_count);
            holder.tvMark = (TextView) convertView.findViewById(R.id.tv_orderitem_mark);
            holder.ivBtMinus = convertView.findViewById(R.id.ivbt_orderitem_minus);
            holder.ivBtPlus = convertView.findViewById(R.id.ivbt_orderitem_plus);
            holder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder myholder = holder;
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int number = cartItem.getCount();//现在的数量
                CartHandler cartHandler = DBManager.getInstance(context).getCartHandler();
                // One listener serves both buttons and tells them apart by comparing the clicked
                // view with this row's holder fields.
                if (v == myholder.ivBtMinus) {
                    if (number == 1) { //如果只有一个，那么点击就执行删除
                        // The entry is deleted by goods id. The entry is dropped from the list and
                        // onCountChange is fired only when the delete reports success, so a failed
                        // delete leaves the list unchanged.
                        boolean res = cartHandler.delCartItem(cartItem.getGoodsId());
                        if (res) {
                            datas.remove(position);
                            if (listener != null) {
                                listener.onCountChange(cartItem.getCartType());
                            }
                        }
                    } else {
                        // Example: count 3 becomes 2, is written back to the database and shown in
                        // the row at once, without a full list refresh.
                        number--; //否则点击执行减法
                        cartItem.setCount(number);
                        cartHandler.updateCartItem(cartItem);
                        myholder.tvCount.setText(number + "");
                    }
                } else if (v == myholder.ivBtPlus) {//否则点击执行加法
                    // The inventory field caps the count. With count 3 and inventory 5 the count
                    // becomes 4; at count 5, or when inventory is 0, nothing changes and a toast
                    // is shown instead.
                    if (number < Integer.MAX_VALUE && cartItem.getInventory() > 0 && number < cartItem.getInventory()) {
                        number++;
                        cartItem.setCount(number);
                        cartHandler.updateCartItem(cartItem);
                        myholder.tvCount.setText(number + "");
                    } else {
                        // For promotion items the inventory field holds the purchase limit, so the
                        // message names the limit rather than stock.
                        if (cartItem.getIsPromotion() == 1) {
                            ToastUtils.showToast(context, "超出限购数量");
                        } else {
                            ToastUtils.showToast(context, "库存不足");
                        }
                    }
                }
                // Fires after every click on either button, including a delete or a refused plus,
                // so the receiver can be told about a position whose count did not change.
                if (listener != null) {
                    listener.onItemCountChange(cartItem.getCartType(), position);
                }
            }
        };


        // Rows are reused, so the GONE branch is needed to clear a mark left by an earlier item.
        if (cartItem.getMark() != null) {//如果有标记，就显示标记
            holder.tvMark.setVisibility(View.VISIBLE);
            holder.tvMark.setText(cartItem.getMark());
        } else {
            holder.tvMark.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(cartItem.getImg(), holder.ivImage);
        holder.tvTitle.setText(cartItem.getTitle());
        holder.tvPrice.setText("￥" + cartItem.getPrice());
        holder.tvCount.setText(cartItem.getCount() + "");
        //数量超出库存时不选中
        holder.cbSelect.setChecked((cartItem.isSelected() && cartItem.getCount() <= cartItem.getInventory()));
        // Zero stock dims the row and shows the hint; the else branch restores both for reused
        // rows.
        if (cartItem.getInventory() == 0) {
            convertView.setAlpha(0.5f);
            holder.tvHint.setVisibility(View.VISIBLE);
        } else {
            convertView.setAlpha(1);
            holder.tvHint.setVisibility(View.INVISIBLE);
        }
        holder.ivBtMinus.setOnClickListener(onClickListener);
        holder.ivBtPlus.setOnClickListener(onClickListener);


        // The setChecked call above runs while the previous item's listener is still attached; the
        // isPressed test turns that programmatic change into a no-op for the old item.
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) { //因为我们会用到复用机制，会自动触发改变，所以判断是否是手动点击
                    // Checking an item whose count exceeds inventory is refused: the box is
                    // unchecked again and the bean is deselected in memory only, with no database
                    // write and no listener call.
                    if (isChecked && cartItem.getCount() > cartItem.getInventory()) {
                        ToastUtils.showToast(context,
                                "您选择的" + cartItem.getTitle() + "库存不足，请选择其他商品");
                        buttonView.setChecked(false);
                        cartItem.setSelected(false);
                        return;
                    }
                    // An accepted change is stored before the listener is told, so a receiver that
                    // reads the database sees the new state.
                    cartItem.setSelected(isChecked);
                    DBManager.getInstance(context).getCartHandler().updateCartItem(cartItem);
                    if (listener != null) {
                        listener.onCheckChange(cartItem.getCartType(), cartItem);
                    }
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap elsewhere on the row opens the detail screen for this item's inventory
                // entry and shop.
                Intent intent = AppIntent.getProductDetailActivity(context);
                intent.putExtra("KEY_ID", cartItem.getInventoryId());
                intent.putExtra("KEY_STORE_ID",cartItem.getShopId());
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * ListView的缓存类
     *
     */
    class ViewHolder {
        CheckBox cbSelect;
        TextView tvTitle;
        ImageView ivImage;
        TextView tvPrice;
        TextView tvCount;
        TextView tvMark;
        View ivBtMinus;
        View ivBtPlus;
        TextView tvHint;
    }

    /**
     * 项数量改变监听
     *
     */
    public interface OnCartChangeListener {

        /**
         * 选择状态改变
         */
        public void onCheckChange(int flag, CartItemBean bean);

        /**
         * item的数量改变
         */
        public void onItemCountChange(int flag, int position);

        /**
         * 项数改变
         *
         */
        public void onCountChange(int flag);
    }

}
