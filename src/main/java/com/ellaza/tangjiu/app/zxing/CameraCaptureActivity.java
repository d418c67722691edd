/*
 * Asks a camera app for a photo, decodes a QR code or barcode from the returned bitmap with ZXing,
 * and opens BarcodContentActivity with the decoded text, or shows a toast when nothing is found.
 * It finishes after every result, including a cancelled capture.
 */
package com.ellaza.tangjiu.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ellaza.tangjiu.app.activity.qrcode.BarcodContentActivity;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码：拍照后识别其中的二维码/条码，结果交给 BarcodContentActivity。
 */
public class CameraCaptureActivity extends Activity {
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a first create; after a recreation the capture request is already out, so
		// launching it again would open a second camera.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// With no output URI given, ACTION_IMAGE_CAPTURE returns only a small thumbnail in the
			// "data" extra, and that thumbnail is what gets decoded.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			// Pixels are copied row by row with a stride equal to the width, the layout
			// RGBLuminanceSource expects; HybridBinarizer then turns it black and white, and
			// MultiFormatReader tries every format it supports.
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			try {
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(width, height, pixels)))).getText();
				startActivity(new Intent(this, BarcodContentActivity.class)
						.putExtra(BarcodContentActivity.KEY_DATA, text));
			} catch (NotFoundException e) {
				ToastUtils.showToast(this, "未识别到二维码或条码");
			}
		}
		// Runs in every case, so the activity never stays on screen after the camera returns.
		finish();
	}
}
