/*
 * Wraps the whole product list in at most one list row holding a two-column NoScrollGridView
 * driven by MakingUpOrderZoneListAdapter. Tapping a grid cell opens the product detail screen with
 * the inventory id and the current store id. Add-to-cart callbacks from the inner adapter are
 * relayed to this adapter's OnAddCartListener.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.bean.MakingUpOrderZoneGoods;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollGridView;

import java.util.List;

public class MakingUpOrderZoneOuterAdapter extends BaseAdapter {

	private Context mContext;
	private List<MakingUpOrderZoneGoods> mDatas;
	private OnAddCartListener mListener;

	public MakingUpOrderZoneOuterAdapter(Context context,
			List<MakingUpOrderZoneGoods> datas) {
		super();
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// One row when there is any data and none when the list is empty, so every getView call
		// stands for the entire list.
		return mDatas.size() > 0 ? 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new grid and a new inner adapter over the
		// same list.
		return createNoScrollView();
	}

	private View createNoScrollView() {
		NoScrollGridView gridView = new NoScrollGridView(mContext);
		gridView.setNumColumns(2);
		// Converts 5 dp to pixels with the display density, for example 15 px at density 3.0. The
		// result is used for both horizontal and vertical spacing.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
		gridView.setHorizontalSpacing(pixel);
		gridView.setVerticalSpacing(pixel);
		MakingUpOrderZoneListAdapter adapter = new MakingUpOrderZoneListAdapter(
				mContext, mDatas);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = AppIntent.getProductDetailActivity(mContext);
				// mDatas is the same list given to the inner adapter, so the grid position indexes
				// it directly.
				intent.putExtra("KEY_ID", mDatas.get(position).getInvertoryId());
				intent.putExtra("KEY_STORE_ID", MyApp.storeId);
				mContext.startActivity(intent);
			}
		});
		// The outer listener is looked up at click time, so one set after the grid was built still
		// receives the events.
		adapter.setOnAddCartClickListener(new MakingUpOrderZoneListAdapter.OnAddCartClickListener() {
			
			@Override
			public void onAddList(Drawable drawable, int position,int[] start_location) {
				if(mListener != null){
					mListener.onAnimAddList(drawable, position, start_location);
				}
			}
		});
		return gridView;
	}
	
	public void setOnAddCartClickListener(OnAddCartListener listener){
		mListener = listener;
	}
	
	public interface OnAddCartListener{
		void onAnimAddList(Drawable drawable,int position,int[] start_location);
	}
}
