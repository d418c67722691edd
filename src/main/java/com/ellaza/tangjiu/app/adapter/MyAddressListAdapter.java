/*
 * Shows the saved addresses, one row each with contact, street, detail text and phone, plus an
 * edit control for each row. The edit control opens the edit-address screen through AppIntent and
 * passes the row's AddressListBean as the extra "key_data". For that reason the bean must be a
 * type putExtra accepts, such as Serializable or Parcelable.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.AddressListBean;
import com.ellaza.tangjiu.app.constants.AppIntent;

import java.util.List;

public class MyAddressListAdapter extends BaseAdapter {

	private Context context;
	private List<AddressListBean> mData;

	public MyAddressListAdapter(Context context, List<AddressListBean> mData) {
		super();
		this.context = context;
		this.mData = mData;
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
		final AddressListBean bean = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_myaddress_item, null);
			holder = new ViewHolder();
			holder.ivbtEdit = convertView
					.findViewById(R.id.ivbt_myaddress_edit);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_myaddress_phone);
			holder.tvBuildingUnit = (TextView) convertView
					.findViewById(R.id.tv_myaddress_unit);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_myaddress_name);
			holder.tvCity = (TextView) convertView
					.findViewById(R.id.tv_myaddress_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset on each bind so the listener captures the bean for the current position, not the
		// one the recycled row was created for.
		holder.ivbtEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getEditAddressActivity(context);
				intent.putExtra("key_data", bean);
				context.startActivity(intent);
			}
		});
		holder.tvName.setText(bean.getContact());
		holder.tvBuildingUnit.setText(bean.getDetail());
		holder.tvPhone.setText(bean.getPhone());
		// The view named for the city shows the street value, and the building-unit view shows the
		// detail value.
		holder.tvCity.setText(bean.getStreet());

		return convertView;
	}

	class ViewHolder {
		View ivbtEdit;
		TextView tvName;
		TextView tvCity;
		TextView tvBuildingUnit;
		TextView tvPhone;
	}
}
