package com.ellaza.tangjiu.app.widget.datepicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views a WheelView shows. getItem builds or reuses the view for one index below
 * getItemsCount(). getEmptyItem fills the slots before the first and after the last item, and may
 * return null when none is needed. Registered observers are told when the adapter's data changes.
 */
public interface WheelViewAdapter {
    /**
     * Gets the number of items.
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
	 void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * registerDataSetObserver
     *
     * @param observer the object to unregister.       
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data set. 
     * You can either create a View manually or inflate it from an XML layout file.
     * @param index the item index
     * @param convertView the old view to reuse, if possible. 
     * You should check that this view is non-null and of an appropriate type 
     * before using. If it is not possible to convert this view to display the correct data, 
     * this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View.
     */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel item placed before the first 
	 * or after the last wheel item.
	 * @param convertView the old view to reuse, if possible. 
	 * You should check that this view is non-null and of an appropriate type 
	 * before using. If it is not possible to convert this view to display the correct data, 
	 * this method can create a new view.
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item View, or null if an empty item isn't needed.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
}
