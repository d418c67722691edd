/*
 * Collects a new delivery address from a form and posts it for the member in MyApp.memberID. On
 * start the city list is fetched, and the city view opens a wheel picker only after a successful
 * fetch. Tapping the address view starts LocationActivity, whose result supplies the street text,
 * city name and coordinates. Saving checks the fields in order, checks that the picked location
 * lies in the chosen city, fills the AddressListBean and sends it, then closes the screen on
 * success.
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
import com.ellaza.tangjiu.app.constants.AppCode;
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

public class AddAddressActivity extends BaseActivity {
	public static final String KEY_ADDRESS_DATA = "key_data";

	private ImageView cbDefaultAddress;
	private EditText etName, etPhone, etBuildingUnit;
	private RadioButton rbMale, rbfeMale;
	/**
	 * Default-address flag, sent as "1" or "0"; it starts at 1, and each tap on cbDefaultAddress
	 * flips it and swaps the checkbox drawable.
	 */
	private int defaltAddress = 1;

	/**
	 * Id and name of the city last picked in the wheel; selectedId stays null until a pick, and
	 * then the saved bean gets no city.
	 */
	private String selectedId, CityName;

	/**
	 * Request code passed to LocationActivity and matched again in onActivityResult.
	 */
	private final int REQUEST_LOCATION = 100;
	/**
	 * Location chosen on the map screen; it is null until onActivityResult receives RESULT_OK.
	 */
	private SuggestionLocation locationSelected;
	private TextView tvCity, tvAddress;

	/**
	 * Bean that saveAddress fills and posts; initDatas creates it fresh, so the form starts with
	 * whatever a new bean's getters return.
	 */
	public AddressListBean data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		// Views must be bound before initDatas, because initDatas writes into them.
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		initNav("添加地址", true);
		TextView tvBtSave = (TextView) findViewById(R.id.tvbt_right);
		tvBtSave.setVisibility(View.VISIBLE);
		tvBtSave.setText("保存");
		tvBtSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAddress();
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
				// The pick comes back through onActivityResult with REQUEST_LOCATION.
				LocationActivity.actionStart(AddAddressActivity.this,
						REQUEST_LOCATION, "");
			}
		});
	}

	/**
	 * Filled by getCityList; picker indexes map straight onto this list, so its order must match
	 * the names shown.
	 */
	private List<CityBean> cities = new ArrayList<CityBean>();

	@Override
	protected void initDatas() {
		// Asynchronous: the response arrives later, and only then is the city picker enabled.
		getCityList();

		data = new AddressListBean();
		etName.setText(data.getContact());
		etPhone.setText(data.getPhone());
		tvAddress.setText(data.getStreet());
		etBuildingUnit.setText(data.getDetail());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled picks leave the current location untouched.
		if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
			locationSelected = new SuggestionLocation();
			locationSelected.setAddress(data.getStringExtra("name"));
			locationSelected.setCityname(data.getStringExtra("city"));

			// Missing lat or lng extras fall back to 0.
			LatLng latLng = new LatLng(data.getDoubleExtra("lat", 0),
					data.getDoubleExtra("lng", 0));
			locationSelected.setLocation(latLng);
			tvAddress.setText(locationSelected.getAddress());
		}
	}

	private OnClickListener onClickSelectCity = new OnClickListener() {
		@Override
		public void onClick(View v) {
			List<String> cityStrs = new ArrayList<String>();
			for (CityBean cityBean : cities) {
				cityStrs.add(cityBean.getName());
			}
			// An empty list here means the fetch brought no cities, so it fetches again instead of
			// opening an empty picker; the user has to tap again once the list arrives.
			if (cityStrs.isEmpty()) {
				getCityList();
			} else {

				OptionPicker picker = new OptionPicker(AddAddressActivity.this,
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
						// The index comes from a picker over cityStrs, which is built in the same
						// order as cities, so it selects the matching bean.
						selectedId = cities.get(index).getId();
						CityName = cities.get(index).getName();
						// Clearing the address forces a new map pick for the new city, because
						// saveAddress rejects empty address text.
						tvAddress.setText(null);
					}
				});
				picker.show();
			}
		}
	};

	private void getCityList() {
		AsyncHttpClientUtil.getInstance(mContext).getCityList(
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject response = new JSONObject(s);
							// Only a success code enables the picker; other codes and JSON errors
							// leave cities unchanged and the city view without a click listener.
							if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {

								String datas = new JSONObject(
										response.getString("data"))
										.getString("items");

								// Gson解析
								Type type = new TypeToken<List<CityBean>>() {
								}.getType();
								List<CityBean> temp = new Gson().fromJson(
										datas, type);
								// addAll appends, so a repeated fetch adds to the cities already
								// held.
								cities.addAll(temp);

								tvCity.setOnClickListener(onClickSelectCity);
							}
						} catch (JSONException e) {
						}
					}
				});
	}

	private void saveAddress() {
		String msg = null;
		// The checks run in order, and only the first failure is shown as a toast.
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
		} else {
			// Strips 市, 区 and 县 from both names before comparing. For example, a picked "成都市"
			// becomes "成都" and a location city "成都市" also becomes "成都", which passes because the
			// location name contains the picked one.
			String selectedCity = tvCity.getText().toString()
					.replace("市", "").replace("区", "").replace("县", "");
			// This dereferences locationSelected, which only onActivityResult sets.
			String selectedLocationCity = locationSelected.getCityname()
					.replace("市", "").replace("区", "").replace("县", "");
			if (!selectedLocationCity
					.contains(selectedCity)) {
				msg = "您选择的地址不在所属城市，请重新选择";
			}
		}
		if (msg != null) {
			ToastUtils.showToast(mContext, msg);
			return;
		} else {
			data.setContact(etName.getText()
					.toString());
			data.setPhone(etPhone.getText()
					.toString());
			if (selectedId != null) {
				CityBean city = new CityBean();
				city.setId(selectedId);
				city.setName(tvCity.getText()
						.toString());
				data.setCity(city);
			}
			data.setStreet(tvAddress.getText().toString());
			data.setDetail(etBuildingUnit.getText().toString());
			// Serialized as "1" or "0".
			data.setAddressDefault(String.valueOf(defaltAddress));

			// Gender is "1" when the male button is checked, otherwise "0".
			data.setGender(rbMale.isChecked() ? "1" : "0");

			// Coordinates are stored as decimal strings built by string concatenation.
			data.setLatitude(locationSelected.getLocation().latitude + "");
			data.setLongitude(locationSelected.getLocation().longitude + "");
		}

		// The dialog is shown before the request and handed to AsyncCallBackHandler together with
		// the context.
		LoadingDialog loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).addNewAddress(
				MyApp.memberID, data,
				new AsyncCallBackHandler(mContext, loadingDialog) {
					@Override
					protected void onSuccessDataResult(String data) {
						ToastUtils.showToast(mContext, "添加成功");
						// The form closes only after the server confirms the add.
						finish();
					}
				});

	}
}
