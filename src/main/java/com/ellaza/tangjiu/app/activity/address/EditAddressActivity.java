/*
 * Edits an address that arrives as a serialized AddressListBean in the launching intent, then
 * either saves the changes for MyApp.memberID or deletes the address by id. The form is prefilled
 * from the bean, and the city list is fetched in the background to enable the city wheel. A map
 * pick in LocationActivity can replace the street and coordinates. Saving checks the form, checks
 * the new location against the city only when one was picked, writes the fields back into the same
 * bean and posts it; save and delete both close the screen on success.
 */
package com.ellaza.tangjiu.app.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.AddressListBean;
import com.ellaza.tangjiu.app.bean.CityBean;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.location.activity.LocationActivity;
import com.ellaza.tangjiu.app.location.bean.SuggestionLocation;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.optionpicker.OptionPicker;
import com.ellaza.tangjiu.app.widget.optionpicker.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {
	public static final String KEY_ADDRESS_DATA = "key_data";

	private ImageView cbDefaultAddress;
	private EditText etName, etPhone, etBuildingUnit;
	private RadioButton rbMale, rbfeMale;
	/**
	 * Overwritten in initDatas from the bean's addressDefault; each tap then flips it between 1
	 * and 0.
	 */
	private int defaltAddress = 1;

	private final int REQUEST_LOCATION = 100;
	/**
	 * Stays null unless a new map location is picked, and in that case the bean keeps its original
	 * coordinates.
	 */
	private SuggestionLocation locationSelected;
	/**
	 * Null unless a city is picked in the wheel; the bean's city is changed only when this is set.
	 */
	private String selectedId;
	private TextView tvCity, tvAddress;

	/**
	 * Bean from the intent; saveChange changes it in place, and it is passed to the edit and
	 * delete requests.
	 */
	private AddressListBean data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaddress);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		initNav("编辑地址", true);

		TextView tvBtSave = (TextView) findViewById(R.id.tvbt_right);
		tvBtSave.setVisibility(View.VISIBLE);
		tvBtSave.setText("保存");
		tvBtSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveChange();
			}
		});

		cbDefaultAddress = (ImageView) findViewById(R.id.rb_default_address);
		etName = (EditText) findViewById(R.id.et_address_name);
		etPhone = (EditText) findViewById(R.id.et_address_phone);
		tvCity = (TextView) findViewById(R.id.tv_address_city);
		tvAddress = (TextView) findViewById(R.id.tv_address_detail);
		etBuildingUnit = (EditText) findViewById(R.id.et_address_buildingUnit);

		rbMale = (RadioButton) findViewById(R.id.rb1);
		rbfeMale = (RadioButton) findViewById(R.id.rb2);

		findViewById(R.id.tvbt_deladdr).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deletes at once using the bean's id, with no confirmation step.
						delAddress(data);
					}
				});
		cbDefaultAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (defaltAddress == 0) {
					cbDefaultAddress
							.setBackgroundResource(R.drawable.choose_03_selected);
					defaltAddress = 1;
				} else {
					cbDefaultAddress
							.setBackgroundResource(R.drawable.choose_03);
					defaltAddress = 0;
				}
			}
		});

		tvAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationActivity.actionStart(EditAddressActivity.this,
						REQUEST_LOCATION, "");
			}
		});
	}

	private List<CityBean> cities = new ArrayList<CityBean>();

	@Override
	protected void initDatas() {
		getCityList();

		// The extra is required, because the following lines dereference the bean, its city and
		// its addressDefault.
		data = (AddressListBean) getIntent().getSerializableExtra(
				KEY_ADDRESS_DATA);
		etName.setText(data.getContact());
		etPhone.setText(data.getPhone());
		tvAddress.setText(data.getStreet());
		tvCity.setText(data.getCity().getName());
		etBuildingUnit.setText(data.getDetail());
		// Any gender other than "1", null included, checks the female button, and the male button
		// is set to the opposite state.
		rbfeMale.setChecked(!"1".equals(data.getGender()));
		rbMale.setChecked(!rbfeMale.isChecked());
		// Integer.valueOf throws NumberFormatException if addressDefault is not a number.
		defaltAddress = Integer.valueOf(data.getAddressDefault());
		// The drawable mirrors the flag: "1" shows the selected image.
		if (data.getAddressDefault().equals("1")) {
			cbDefaultAddress.setBackgroundResource(R.drawable.choose_03_selected);
		} else {
			cbDefaultAddress.setBackgroundResource(R.drawable.choose_03);
		}
	}

	private void getCityList() {
		AsyncHttpClientUtil.getInstance(mContext).getCityList(
				new AsyncCallBackHandler(mContext) {
					@Override
					protected void onSuccessDataResult(String data) {
						try {
							// Reads "items" from the payload the handler passes here and appends
							// the parsed cities; on a JSON error the stack trace is printed and
							// the picker stays disabled.
							String string = new JSONObject(data)
									.getString("items");

							// Gson解析
							Type type = new TypeToken<List<CityBean>>() {
							}.getType();
							List<CityBean> temp = new Gson().fromJson(string,
									type);
							cities.addAll(temp);

							// City taps do nothing until this listener is attached.
							tvCity.setOnClickListener(onClickSelectCity);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private OnClickListener onClickSelectCity = new OnClickListener() {
		@Override
		public void onClick(View v) {
			List<String> cityStrs = new ArrayList<String>();
			for (CityBean cityBean : cities) {
				cityStrs.add(cityBean.getName());
			}
			// This listener exists only after a fetch succeeded, so cities holds the parsed list,
			// which may be empty.
			OptionPicker picker = new OptionPicker(EditAddressActivity.this,
					cityStrs);
			picker.setTopBackgroundColor(Color.parseColor("#EFEFEF"));
			picker.setOffset(2);
			picker.setSelectedIndex(1);
			picker.setTextSize(16);
			picker.setTextColor(Color.BLACK);

			picker.setTitleText("请选择城市");
			picker.setCancelText("取消");
			picker.setSubmitText("确定");
			WheelView.LineConfig config = new WheelView.LineConfig(0);// 自定义line
			config.setColor(0x666666);
			picker.setLineConfig(config);
			picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
				@Override
				public void onOptionPicked(int index, String item) {
					tvCity.setText(item);
					// The index lines up with cities because cityStrs is built in the same order.
					selectedId = cities.get(index).getId();
					// Cleared so the user must pick an address again; saveChange rejects empty
					// address text.
					tvAddress.setText(null);
				}
			});
			picker.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks keep the previous location and street.
		if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
			locationSelected = new SuggestionLocation();
			locationSelected.setAddress(data.getStringExtra("name"));
			locationSelected.setCityname(data.getStringExtra("city"));

			// Missing coordinates default to 0.
			LatLng latLng = new LatLng(data.getDoubleExtra("lat", 0),
					data.getDoubleExtra("lng", 0));
			locationSelected.setLocation(latLng);
			tvAddress.setText(locationSelected.getAddress());
		}
	}

	private void saveChange() {
		String msg = null;
		// Only the first failed check is reported.
		if (TextUtils.isEmpty(etName.getText())) {
			msg = "联系人不能为空";
		} else if (!TextUtil.isMobileNumber(etPhone.getText().toString())) {
			msg = "手机号为空或格式错误";
		} else if (TextUtils.isEmpty(tvCity.getText())) {
			msg = "请选择城市";
		} else if (TextUtils.isEmpty(tvAddress.getText())) {
			msg = "请选择收货地址";
		} else if (TextUtils.isEmpty(etBuildingUnit.getText())) {
			msg = "请填写详细地址";
		} else if (locationSelected != null) {
			String selectedCity = tvCity.getText().toString()
					.replace("市", "").replace("区", "").replace("县", "");
			String selectedLocationCity = locationSelected.getCityname()
					.replace("市", "").replace("区", "").replace("县", "");
			// Compares exactly after removing 市, 区 and 县. For example, "成都市" and "成都" both become
			// "成都" and match, while "成都市武侯区" becomes "成都武侯" and fails against "成都".
			if (!selectedCity
					.equals(selectedLocationCity)) {
				msg = "您选择的地址不在所属城市，请重新选择";
			} else {
				// Coordinates are copied only when the city check passes.
				data.setLatitude(locationSelected.getLocation().latitude + "");
				data.setLongitude(locationSelected.getLocation().longitude + "");
			}
		}
		if (msg != null) {
			ToastUtils.showToast(mContext, msg);
			return;
		} else {
			data.setContact(etName.getText().toString());
			data.setPhone(etPhone.getText().toString());
			// Changes the bean's existing city object in place, so getCity() must be non-null, as
			// initDatas already requires.
			if (selectedId != null) {
				data.getCity().setName(tvCity.getText().toString());
				data.getCity().setId(selectedId);
			}
			data.setStreet(tvAddress.getText().toString());
			data.setDetail(etBuildingUnit.getText().toString());
			// "1" for male, "0" otherwise.
			data.setGender(rbMale.isChecked() ? "1" : "0");

			data.setAddressDefault(String.valueOf(defaltAddress));
		}

		// The dialog is shown and handed to the callback handler together with the request.
		LoadingDialog loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).editAddress(
				MyApp.memberID, data,
				new AsyncCallBackHandler(mContext, loadingDialog) {
					@Override
					protected void onSuccessDataResult(String data) {
						ToastUtils.showToast(mContext, "编辑成功");
						// The screen closes only after the server accepts the edit.
						finish();
					}
				});
	}

	private void delAddress(AddressListBean addr) {
		LoadingDialog loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).delAddress(addr.getId(),
				new DefaultAsyncCallback(mContext, loadingDialog) {
					@Override
					public void onSuccess(String s) {
						// super.onSuccess runs first, and then the toast is shown and finish
						// closes the screen.
						super.onSuccess(s);
						ToastUtils.showToast(mContext, "删除成功");
						finish();
					}
				});
	}
}
