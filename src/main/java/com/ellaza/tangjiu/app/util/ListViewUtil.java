package com.ellaza.tangjiu.app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView height dynamically change
 *
 */
public class ListViewUtil {

    /**
     * Dynamic calculation ListView height
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Get ListView corresponding to the Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // An adapter with no items leaves the height unchanged.
        if (listAdapter == null) {
            return;
        }
        if(listAdapter.getCount()>0){
            View listItem = listAdapter.getView(0, null, listView);
            // Every row is assumed as tall as row 0, measured with unspecified size. For example,
            // 5 rows of 100 px with 2 px dividers give 500 + 4*2 = 508.
            listItem.measure(0, 0); // Measure the size of the child view
            int totalHeight = listItem.getMeasuredHeight()*listAdapter.getCount();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight+
                    (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()Get the height of the sub item separation between
            listView.setLayoutParams(params);
        }
    }
}
