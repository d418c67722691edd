/*
 * Feeds a wheel view with text from a list it keeps by reference, so later changes to that list
 * show up in both the count and the item text.
 */
package com.ellaza.tangjiu.app.widget.datepicker;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private List mData;

    public ArrayWheelAdapter(Context context, List mData) {
        super(context);
        this.mData = mData;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list gives null instead of throwing; elements that are not
        // CharSequence are shown through toString.
        if (index >= 0 && index < mData.size()) {
            Object item = mData.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return mData.size();
    }
}
