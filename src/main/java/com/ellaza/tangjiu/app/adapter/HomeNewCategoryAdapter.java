/*
 * Builds the home page category list, where each row is a category with a header image and a
 * horizontal RecyclerView of at most three of its products. Each bind backs that RecyclerView with
 * a new HomeNewCategoryListAdapter. Clicks are not handled here but forwarded. Header clicks and
 * the inner adapter's category requests reach onToCategory with the row's bean and position.
 * Product clicks reach onItemOnClick, and add-to-cart presses reach the
 * BookMallAdapter.OnClickAddBtListener with both the row and product positions. Listeners are read
 * at click time, so the setters may be called before or after the list is shown.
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
import android.widget.LinearLayout;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryListBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeNewCategoryAdapter extends BaseAdapter {
	//商品列表
	private List<HomeNewCategoryBean> mData;
	private Context mContext;
	/**
	 * Receives header, product and category clicks from every row; while null, those clicks are
	 * ignored.
	 */
	private NewCategoryClickListner mListener;
	/**
	 * Receives add-to-cart presses from every row's product list; while null, those presses are
	 * ignored.
	 */
	private  BookMallAdapter.OnClickAddBtListener mOncAddBtListener;
	private DisplayImageOptions options;

	public HomeNewCategoryAdapter(List<HomeNewCategoryBean> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.ic_launcher).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(200, 0))
				.build();
	}

	@Override
	public int getCount() {
		// mData must be non-null; it is held by reference, not copied.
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_home_new_category, null);
			holder.imageHead = (ImageView)convertView.findViewById(R.id.imgListHead);
			holder.recyclerView = (RecyclerView)convertView.findViewById(R.id.recyclerView);
			// The header spans the row width, and its height is 25/188 of the screen width; a 1080
			// px screen gives 1080 * 25 / 188 = 143 px.
			holder.imageHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(mContext)*25/188));
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeNewCategoryBean bean = mData.get(position);
		if (bean != null) {
			//加载ImageView
			ImageLoader.getInstance().displayImage(bean.getCategoryImage(), holder.imageHead);
			//横向商品列表
			LinearLayoutManager ms = new LinearLayoutManager(mContext);
			// A LayoutManager can belong to only one RecyclerView, so each bind makes a new one;
			// on a recycled row it replaces the previous manager.
			ms.setOrientation(LinearLayoutManager.HORIZONTAL);
			holder.recyclerView.setLayoutManager(ms);
			// The bean and position are captured on each bind, and a recycled row gets new
			// listeners each time, so a click reports the item the row currently shows.
			holder.imageHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onToCategory(bean,position);
					}
				}
			});
			//最多显示3个商品
			if(bean.getProducts().size()>3){
				// Removing by index from the end keeps the lower indices valid. For example, with
				// five products, index 4 and then index 3 are removed, leaving indices 0 to 2.
				for (int i=bean.getProducts().size()-1;i>2;i--){
					bean.getProducts().remove(i);
				}
			}
			// A new inner adapter on every bind replaces whatever adapter a recycled row still
			// held, so the products always match the current bean.
			HomeNewCategoryListAdapter adapter = new HomeNewCategoryListAdapter(bean.getProducts(), mContext, 0);
			adapter.setOnNewCategoryItemClickListner(new HomeNewCategoryListAdapter.NewCategoryItemClickListner() {
				@Override
				public void onItemOnClick(HomeNewCategoryListBean data,int poss) {
					if (mListener != null) {
						mListener.onItemOnClick(data,poss);
					}
				}

				@Override
				public void onToCategory() {
					if (mListener != null) {
						mListener.onToCategory(bean,position);
					}
				}

				@Override
				public void onAddCart(View btView, CartItemBean cartItemBean, Drawable drawable, int productPosition, int[] start_location) {
					if (mOncAddBtListener != null) {
						mOncAddBtListener.onClickAddBt(btView, cartItemBean, drawable,position,productPosition,start_location);
					}
				}

			});
			holder.recyclerView.setAdapter(adapter);
		}

		return convertView;
	}

	public void setOnNewCategoryClickListner(NewCategoryClickListner listner) {
		this.mListener = listner;
	}
	public void setOnClickAddBtListener(BookMallAdapter.OnClickAddBtListener listener) {
		this.mOncAddBtListener = listener;
	}

	/**
	 * Callbacks for clicks forwarded from the rows: onItemOnClick for a product, and onToCategory
	 * for a header click or a category request from the inner list.
	 */
	public interface NewCategoryClickListner {
		public void onItemOnClick(HomeNewCategoryListBean data,int poss);

		public void onToCategory(HomeNewCategoryBean bean,int position);
	}

	private class ViewHolder {
			ImageView imageHead;
			RecyclerView recyclerView;
	}
}
