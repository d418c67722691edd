/*
 * Shows a scanned result: the text passed in the KEY_DATA intent extra is put into a single
 * TextView under a nav bar titled "扫描结果".
 */
package com.ellaza.tangjiu.app.activity.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;

public class BarcodContentActivity extends BaseActivity {
    
	public static final String KEY_DATA = "KEY_DATA";
	
	private TextView barcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_web);
		
		initNav("扫描结果", true);
		
		initView();
		
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initView() {
		// A missing extra yields null, which TextView.setText shows as empty text.
		String data=getIntent().getStringExtra(KEY_DATA);
		barcode = (TextView) findViewById(R.id.tv_barcode);
		barcode.setText(data);
	}
	
	

}
