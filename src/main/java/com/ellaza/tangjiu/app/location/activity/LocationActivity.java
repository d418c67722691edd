/*
 * Turns typed text into up to ten geocoded places and lets the user pick one. Text edits call
 * search, which runs the Geocoder lookup off the UI thread and passes the addresses to show to
 * refill the list; a row tap calls choose, which returns the place as a result or, for the HOME
 * origin, hands it to setHomeLocation.
 */
package com.ellaza.tangjiu.app.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.location.bean.SuggestionLocation;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * 选择位置：输入地址，列出系统地理编码的结果，点选后返回 name、address、city、lat、lng。
 * 从首页（"HOME"）进入时调用方已关闭，这里自己保存城市和门店并回到首页。
 */
public class LocationActivity extends BaseActivity {
	/**
	 * Extra key for the caller's origin; only HOME changes what choose does.
	 */
	private static final String KEY_FROM_TYPE = "KEY_FROM_TYPE";
	private String fromType;
	private Geocoder geocoder;
	private ArrayAdapter<SuggestionLocation> adapter;

	/**
	 * With HOME, choose sets no result, so the caller's onActivityResult sees RESULT_CANCELED.
	 */
	public static void actionStart(Activity activity, int requestCode, String fromType) {
		Intent intent = new Intent(activity, LocationActivity.class);
		intent.putExtra(KEY_FROM_TYPE, fromType);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initNav("选择位置", true);
		initDatas();
		initView();
	}

	@Override
	protected void initDatas() {
		fromType = getIntent().getStringExtra(KEY_FROM_TYPE);
		geocoder = new Geocoder(this);
	}

	@Override
	protected void initView() {
		// text1 is passed so the base getView can bind it; both lines are then overwritten with
		// address and city.
		adapter = new ArrayAdapter<SuggestionLocation>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getAddress());
				((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getCityname());
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.lv_location);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(adapter.getItem(position));
			}
		});
		((EditText) findViewById(R.id.et_location)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String words = s.toString().trim();
				// Blank input skips the lookup and leaves the previous results shown.
				if (words.length() > 0) {
					search(words);
				}
			}
		});
	}

	private void search(final String words) {
		// From API 33 the listener overload returns at once and reports through onGeocode; older
		// versions only offer the blocking call, so it runs on a new thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// onError is not overridden, so a failed lookup leaves the list unchanged.
			geocoder.getFromLocationName(words, 10, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					show(addresses);
				}
			});
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						show(geocoder.getFromLocationName(words, 10));
					} catch (IOException e) {
						// An IOException is only logged; the old rows stay.
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	private void show(final List<Address> addresses) {
		// Adapter changes must run on the UI thread, and results may arrive from the worker
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing first makes each search replace the rows; three matches, for example,
				// give exactly three rows.
				adapter.clear();
				for (Address address : addresses) {
					SuggestionLocation location = new SuggestionLocation();
					location.setAddress(address.getFeatureName());
					location.setCityname(address.getLocality());
					location.setLocation(new LatLng(address.getLatitude(), address.getLongitude()));
					adapter.add(location);
				}
			}
		});
	}

	private void choose(SuggestionLocation location) {
		if ("HOME".equals(fromType)) {
			setHomeLocation(location);
			return;
		}
		Intent data = new Intent();
		// name and address both get the feature name stored in show.
		data.putExtra("name", location.getAddress());
		data.putExtra("address", location.getAddress());
		data.putExtra("city", location.getCityname());
		data.putExtra("lat", location.getLocation().latitude);
		data.putExtra("lng", location.getLocation().longitude);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 保存所选位置和最近门店，回到首页 */
	private void setHomeLocation(SuggestionLocation location) {
		// The static coordinates change first, so they hold the new place even if the store lookup
		// fails.
		MyApp.Latitude = location.getLocation().latitude;
		MyApp.Longitude = location.getLocation().longitude;
		final CityLocationBean locBean = SharedPreferencesUtil.getCity(mContext);
		locBean.setAddress(location.getAddress());
		locBean.setCityName(location.getCityname());
		locBean.setLatitude(MyApp.Latitude);
		locBean.setLongitude(MyApp.Longitude);
		// Only onSuccess is overridden here, so the saving and navigation below happen only on a
		// successful response.
		AsyncHttpClientUtil.getInstance(mContext).loadLocationForId(locBean, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					// A CODE_SUCCESS error_no takes the store id from data.storeId; any other code
					// clears it to empty.
					MyApp.storeId = response.getInt("error_no") == AppCode.CODE_SUCCESS
							? response.getJSONObject("data").getString("storeId") : "";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				locBean.setStoreId(MyApp.storeId);
				SharedPreferencesUtil.writeCity(mContext, locBean);
				Intent intent = AppIntent.getMainActivity(mContext);
				// CLEAR_TOP plus SINGLE_TOP drops screens above an existing main activity and
				// reuses that instance rather than creating another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
