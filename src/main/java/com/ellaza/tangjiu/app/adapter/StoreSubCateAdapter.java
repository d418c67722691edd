/*
 * Shows sub-category names as fixed-size cells with a single selected index, marked through the
 * TextView's selected state. setSelectIdex moves the mark and redraws, and the index starts at 0.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.StoreCateForMarcketBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;

import java.util.List;

public class StoreSubCateAdapter extends BaseAdapter {
    private Context mContext;
    private List<StoreCateForMarcketBean> mData;
    private int selectIdex = 0;
    private int w;
    private AbsListView.LayoutParams llp;

    public StoreSubCateAdapter(Context context,
                               List<StoreCateForMarcketBean> data) {
        mContext = context;
        mData = data;
        // Usable width is five sevenths of the screen, split three ways after subtracting
        // getPixel(44). For example, 1080 px gives w = 771, and if getPixel(44) returned 132 each
        // cell is (771 - 132) / 3 = 213 px wide.
        w = ScreenUtil.getScreenWidth(mContext) * 5 / 7;
        llp = new AbsListView.LayoutParams((w - ScreenUtil.getPixel(mContext,
                44)) / 3, ScreenUtil.getPixel(mContext, 26));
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
        ViewHolder vh;
        // A new view is inflated, sized and tagged only once. Recycled views reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_store_subcate_item, null);
            convertView.setLayoutParams(llp);
            vh = new ViewHolder();
            vh.tiTxt = (TextView) convertView.findViewById(R.id.tiTxt);
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();
        StoreCateForMarcketBean bean = mData.get(position);
        if (bean != null) {
            vh.tiTxt.setText(bean.getName());
            // Selection is set on both branches so a recycled cell never keeps a stale mark. A
            // null bean leaves the recycled cell's old text and state.
            if (selectIdex == position) {
                vh.tiTxt.setSelected(true);
            } else
                vh.tiTxt.setSelected(false);
        }
        return convertView;
    }

    /**
     * The index is not range-checked, and one outside the list simply marks no cell.
     */
    public void setSelectIdex(int idex) {
        selectIdex = idex;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tiTxt;
    }
}
