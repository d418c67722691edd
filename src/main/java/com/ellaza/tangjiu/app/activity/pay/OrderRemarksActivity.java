/*
 * Lets the user build an order remark by typing or by tapping preset phrase chips laid out in a
 * FlowLayout. Each tap appends a space and the phrase to the input field. The finish button
 * returns the text to the caller as the "remarks" extra with RESULT_OK and closes. If the field is
 * empty, it shows a toast and stays open.
 */
package com.ellaza.tangjiu.app.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.FlowLayout;

/**
 * <br>功能描述：订单备注
 */
public class OrderRemarksActivity extends BaseActivity {
	private FlowLayout flRemarksTag;
	private EditText etRemarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_remarks);
		initNav("订单备注", true);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		flRemarksTag = (FlowLayout) findViewById(R.id.fl_remarks);
		etRemarks = (EditText) findViewById(R.id.et_remarksInput);
	}

	@Override
	protected void initDatas() {
		// 标签点击事件
		View.OnClickListener onClickRemarkTag = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting from an empty field, tapping 尽快送货 gives " 尽快送货", so the text keeps a
				// leading space.
				etRemarks.append(" " + v.getTag().toString());
			}
		};
		// 订单备注语句
		final String[] list = {"注意保质期", "送货前打电话", "尽快送货", "到了打电话",
				"中午前送到", "水果要新鲜"};
		// 循环生成备注语句textview
		for (int i = 0; i < list.length; i++) {
			TextView v = createTextView(list[i]);
			// The tag holds the phrase so one shared listener can read which chip was tapped.
			v.setTag(list[i]);
			v.setOnClickListener(onClickRemarkTag); // 设置点击事件
			flRemarksTag.addView(v);// 将生成的TextView添加到layout中
		}
		// 完成按钮点击事件
		findViewById(R.id.tvbt_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero length counts as empty; text made only of spaces from chip taps
				// passes.
				if (TextUtils.isEmpty(etRemarks.getText())) {
					ToastUtils.showToast(mContext, "您还没有输入备注信息");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("remarks", etRemarks.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 根据文本生成textview
	 */
	private TextView createTextView(String title) {
		// Base spacing unit from ScreenUtil; margins and padding are multiples of it.
		int width = ScreenUtil.getPixel(mContext, 3);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Integer division: w = 9 gives 15 px side margins, w = 10 gives 16.
		lp.setMargins(width * 5 / 3, 0, width * 5 / 3, 0);
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(lp);
		tv.setTextColor(Color.parseColor("#333333"));
		// A plain setTextSize value is read as sp.
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(title);
		// 给TextView设置Padding值
		tv.setPadding(width * 2, width, width * 2, width);
		tv.setBackgroundResource(R.drawable.shape_search_gray_round_rectangle_bg);

		return tv;
	}
}
