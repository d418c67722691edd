/*
 * Lists favorited goods with an optional selection checkbox and a plus button that adds the
 * product to the local cart. getView reuses rows through a holder and shows or hides the checkbox
 * from each bean's show flag. Checkbox changes are written straight into the bean at that
 * position, so the bean list itself holds the selection state. The plus button inserts a product
 * only when the cart has no entry for its id; otherwise it shows a notice.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.CollectionGoods;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsCollectionAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionGoods> datas;
    /**
     * Square image size of one fifth of the screen width; for example, a screen 1080 px wide gives
     * 216 px.
     */
    private LinearLayout.LayoutParams params;

    public GoodsCollectionAdapter(Context context, List<CollectionGoods> datas) {
        this.context = context;
        this.datas = datas;
        params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(context) * 1 / 5, ScreenUtil.getScreenWidth(context) * 1 / 5);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_goodscollection_item, null);
            holder = new ViewHolder();
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_goodscollectionItem_select);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_goodscollectionItem_pic);
            // Set only when the row is first inflated; recycled rows keep these params.
            holder.ivPic.setLayoutParams(params);
            holder.ivbtPlus = (ImageView) convertView.findViewById(R.id.ivbt_plus);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_goodscollectionItem_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goodscollectionItem_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is read from the bean on each bind, so the flag of the item now shown decides
        // it, not the state the reused row had before.
        holder.cbSelect.setVisibility(datas.get(position).isShowSelect() ? View.VISIBLE : View.GONE);
        // 复用的行仍带着上一项的监听，先移除以免改到上一项的选择状态
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(datas.get(position).isSelect());
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rebinding a reused row replaces this listener, so a check change is written to
                // the item the row currently shows.
                datas.get(position).setSelect(isChecked);
            }
        });
        holder.tvTitle.setText(datas.get(position).getProductName());
        holder.tvPrice.setText("¥" + datas.get(position).getPriceApp());
        holder.ivbtPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CollectionGoods goods = datas.get(position);
                CartHandler cartHandler = DBManager.getInstance(context).getCartHandler();
                // The check is by product id, so this button never raises the count of an existing
                // entry; a new entry starts at count 1.
                boolean res = cartHandler.isExist(goods.getProductId());
                String msg = null;
                if (res) {
                    msg = "已经添加到购物车";
                } else {
                    CartItemBean cartItemBean = new CartItemBean();
                    cartItemBean.setCount(1);
                    cartItemBean.setGoodsId(goods.getProductId());
                    cartItemBean.setInventoryId(goods.getInventoryId());
                    cartItemBean.setImg(goods.getImage());
                    cartItemBean.setPrice(goods.getPriceApp());
                    cartItemBean.setShopId(goods.getStoreId());
                    cartItemBean.setTitle(goods.getProductName());
                    // A return greater than zero is treated as a successful insert.
                    if (cartHandler.addCartItem(cartItemBean) > 0L) {
                        msg = "添加成功";
                    }
                }
                ToastUtils.showToast(context, msg);
            }
        });


        // No options are passed, so ImageLoader's global default options apply here.
        ImageLoader.getInstance().displayImage(datas.get(position).getImage(), holder.ivPic);
        return convertView;
    }

    class ViewHolder {
        CheckBox cbSelect;
        ImageView ivPic;
        TextView tvTitle;
        TextView tvPrice;
        ImageView ivbtPlus;
    }
}
