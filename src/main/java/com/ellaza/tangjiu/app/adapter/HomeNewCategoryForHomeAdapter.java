/*
 * Builds the home screen's list of category rows, each with a header image and a horizontal strip
 * of that category's products. getView reuses inflated rows through a ViewHolder tag. It cuts the
 * category's product list down to three and hands it to a new HomeNewCategoryListAdapter built
 * with type 1. Taps in the strip are passed outward: product taps and "view more" taps go to the
 * NewCategoryClickListner, and add-to-cart taps go to the separate
 * HomeAdapter.OnClickAddBtListener together with the row position. Both listeners are optional and
 * are read at click time, so they may be set after the adapter is attached.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeNewCategoryForHomeAdapter extends BaseAdapter {

    /**
     * Row data; getCount reports its size, and binding shortens each row's product list inside it
     * in place.
     */
    private List<HomeNewCategoryBean> mData;
    private Context mContext;
    private NewCategoryClickListner mListener;
    /**
     * Receives add-to-cart taps from every row's inner strip; it uses HomeAdapter's callback type
     * rather than NewCategoryClickListner.
     */
    private HomeAdapter.OnClickAddBtListener mOncAddBtListener;
    private DisplayImageOptions options;

    public HomeNewCategoryForHomeAdapter(List<HomeNewCategoryBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(200, 0)).build();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated only when the list offers no recycled view; otherwise the holder
        // kept in the tag saves the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_home_new_category, null);
            holder.imageHead = (ImageView) convertView.findViewById(R.id.imgListHead);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeNewCategoryBean bean = mData.get(position);

        // A null entry skips all binding, so a recycled row keeps whatever header, listeners and
        // strip it last showed.
        if (bean != null){
            // 首图
            ImageLoader.getInstance().displayImage(bean.getCategoryImage(), holder.imageHead);
            // A new horizontal LinearLayoutManager is attached on every bind, replacing any one
            // the recycled RecyclerView already had.
            LinearLayoutManager ms = new LinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(ms);

            // 跳转二级分类点击事件
            holder.imageHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onToCategory(bean, position);
                    }
                }
            });

            // 只保留前三个商品，列表末尾另有查看更多
            if (bean.getProducts().size() > 3) {
                // Removing from the end keeps the first three products. Because the bean's own
                // list is shortened, a list of 5 becomes 3 for good, and later binds of this row
                // see only those 3.
                while (bean.getProducts().size() > 3) {
                    bean.getProducts().remove(bean.getProducts().size() - 1);
                }
            }
            // Type 1 makes the strip tag cart items with MyApp.storeId. The strip also adds one
            // "view more" cell after these products, so three products give four cells.
            HomeNewCategoryListAdapter adapter = new HomeNewCategoryListAdapter(bean.getProducts(), mContext,1);
            adapter.setOnNewCategoryItemClickListner(new HomeNewCategoryListAdapter.NewCategoryItemClickListner() {
                @Override
                public void onItemOnClick(HomeNewCategoryListBean data, int pos) {
                    if (mListener != null) {
                        mListener.onItemOnClick(data, pos);
                    }
                }

                @Override
                public void onToCategory() {
                    if (mListener != null) {
                        mListener.onToCategory(bean, position);
                    }
                }

                @Override
                public void onAddCart(View btView, CartItemBean cartItemBean, Drawable drawable, int productPosition, int[] start_location) {
                    if (mOncAddBtListener != null) {
                        // Both indexes are passed on: position is this category row, and
                        // productPosition is the product's index inside that row.
                        mOncAddBtListener.onClickAddBt(btView, cartItemBean, drawable, position,productPosition,start_location);
                    }
                }
            });
            // A new adapter is set on each bind, replacing the strip's previous contents in a
            // recycled row.
            holder.recyclerView.setAdapter(adapter);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageHead;
        RecyclerView recyclerView;
    }

    /**
     * Setting null stops passing on product and category taps; add-to-cart taps use
     * setOnClickAddBtListener instead.
     */
    public void setOnNewCategoryClickListner(NewCategoryClickListner listner) {
        this.mListener = listner;
    }

    /**
     * Calls come from the header image or the strip: onItemOnClick passes the product and its
     * index within the strip, and onToCategory passes the category bean and its row index.
     */
    public interface NewCategoryClickListner {
        // 点击整个子布局
        void onItemOnClick(HomeNewCategoryListBean data, int position);

        // 跳转二级分类
        void onToCategory(HomeNewCategoryBean bean, int position);

    }

    public void setOnClickAddBtListener(HomeAdapter.OnClickAddBtListener listener) {
        mOncAddBtListener = listener;
    }
}
