/*
 * Binds MyMessage entries to rows of item_my_message. Selection state lives in the MyMessage
 * objects, not in the views: getView reads isShowSelect and isSelect to set up the check box, and
 * a tap writes the new state back. The owner of the list can therefore switch selection mode and
 * later read which messages were ticked.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.MyMessage;

import java.util.List;

/**
 * 我的消息: title, content and date per row, with a check box shown while messages are being
 * picked for deletion. Ticking it marks the message selected.
 */
public class MyMessageListAdpater extends BaseAdapter {
    private Context mContext;
    private List<MyMessage> mDatas;

    public MyMessageListAdpater(Context context, List<MyMessage> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, null);
            holder = new ViewHolder();
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_message_select);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_message_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyMessage message = mDatas.get(position);
        // Visibility and checked state are set on every bind because a recycled row may still show
        // the box of another message.
        holder.cb_select.setVisibility(message.isShowSelect() ? View.VISIBLE : View.GONE);
        holder.cb_select.setChecked(message.isSelect());
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above never writes back; by the time onClick runs the box has already toggled, so
        // isChecked gives the new value.
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message.setSelect(((CheckBox) v).isChecked());
            }
        });
        holder.tv_title.setText(message.getTitle());
        holder.tv_content.setText(message.getContent());
        holder.tv_date.setText(message.getCreateDate());
        return convertView;
    }

    private class ViewHolder {
        CheckBox cb_select;
        TextView tv_title;
        TextView tv_content;
        TextView tv_date;
    }
}
