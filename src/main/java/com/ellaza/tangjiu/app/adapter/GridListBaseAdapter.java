/*
 * Adapts a flat list of items to a ListView by packing them into horizontal rows. Subclasses
 * supply getItemCount, getItemView and the getItem and getItemId that BaseAdapter still requires;
 * this class turns the item count into a row count and builds each row on demand. Changing the
 * column count or the gap calls notifyDataSetChanged so the list rebuilds.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ellaza.tangjiu.app.util.ScreenUtil;

/**
 * Shows its items in a ListView as rows of numColumns cells, with devidedWidth dp between cells.
 * Subclasses give the item count and the cell views.
 */
public abstract class GridListBaseAdapter extends BaseAdapter {
	private Context mContext;
	private int numColumns = 1;
	private int devidedWidth;
	private GridItemClickListener mListener;

	public GridListBaseAdapter(Context context) {
		mContext = context;
	}

	public abstract int getItemCount();

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		notifyDataSetChanged();
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setDevidedWidth(int devidedWidth) {
		this.devidedWidth = devidedWidth;
		notifyDataSetChanged();
	}

	public void setOnGridClickListener(GridItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, the last holding one item.
		// numColumns must be at least 1 or this divides by zero.
		return (getItemCount() + numColumns - 1) / numColumns;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row with fresh cells is built on every call, so cells
		// are never recycled.
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < numColumns; i++) {
			final int index = position * numColumns + i;
			if (index >= getItemCount()) {
				break;
			}
			if (i > 0) {
				row.addView(new View(mContext), new LinearLayout.LayoutParams(
						ScreenUtil.getPixel(mContext, devidedWidth), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			View item = getItemView(index, null, row);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The callback gets the flat item index, not the row position, and
						// getItemId is asked with that same index.
						mListener.onGridItemClicked(v, index, getItemId(index));
					}
				}
			});
			row.addView(item);
		}
		return row;
	}

	public interface GridItemClickListener {
		void onGridItemClicked(View v, int position, long itemId);
	}
}
