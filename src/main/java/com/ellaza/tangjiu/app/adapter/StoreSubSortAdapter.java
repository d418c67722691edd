/*
 * Lists plain filter option strings in the same fixed-size cell layout as the sub-category list,
 * with one selected index starting at 0. setSelectIdex moves the mark and redraws the list.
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
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.TextUtil;

import java.util.List;

/**
 * 筛选子菜单适配器
 *
 */
public class StoreSubSortAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;
    private int selectIdex = 0;
    private int w;
    private AbsListView.LayoutParams llp;

    public StoreSubSortAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
        // Same sizing as the sub-category cells: five sevenths of the screen width, minus
        // getPixel(44), divided by three, with a height of getPixel(26).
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_store_subcate_item, null);
            convertView.setLayoutParams(llp);
            vh = new ViewHolder();
            vh.tiTxt = (TextView) convertView.findViewById(R.id.tiTxt);
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();
        String ti = mData.get(position);
        // A string that TextUtil.isEmpty rejects skips both the text and the selection update, so
        // a recycled cell keeps its previous label and mark.
        if (!TextUtil.isEmpty(ti)) {
            vh.tiTxt.setText(ti);
            if (selectIdex == position) {
                vh.tiTxt.setSelected(true);
            } else
                vh.tiTxt.setSelected(false);
        }
        return convertView;
    }

    /**
     * Any int is accepted, and an out-of-range index leaves every cell unselected after the
     * redraw.
     */
    public void setSelectIdex(int idex) {
        selectIdex = idex;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tiTxt;
    }
}
