/*
 * Collects a feedback report and sends it to the server: a problem type, a description of at most
 * 255 characters, an optional phone number and up to six uploaded pictures. Pictures live as
 * ImageView slots in linearLayout; a slot with a null tag is an empty add button, and a slot whose
 * tag holds a URL shows an uploaded picture. Tapping an empty slot remembers it in
 * currentImageView and offers camera or album. onActivityResult turns the result into a stream,
 * CompressImageTask shrinks and uploads it, and addImageICON fills the remembered slot and appends
 * a new empty one. imgUrls tracks the uploaded URLs, and submit sends that list.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.util.ImagePhotoUtil;
import com.ellaza.tangjiu.app.util.ImageUtil;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.PickPhotoDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQ_ALBUM = 1;
	public static final int REQ_CAMERA = 2;
	private View btSubmit;
	LinearLayout linearLayout;
	private EditText editText_problemDetail;
	private EditText editText_phone;
	private TextView textview_wordCount;
	private RadioGroup radioGroup_problemType;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Slot that the next upload result will fill; it is set when an empty slot is tapped and read
	 * in addImageICON.
	 */
	private ImageView currentImageView;
	/**
	 * Shared by every slot, including slots added later: a null tag opens the picker, and a URL
	 * tag asks whether to delete the picture.
	 */
	private View.OnClickListener onClickImageViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			ImageView imageview = (ImageView) v;
			if (tag == null) {
				currentImageView = imageview;
				PickPhotoDialog dialog = new PickPhotoDialog(mContext);
				dialog.setTitle("选择上传类型");
				dialog.setCallBack(new PickPhotoDialog.PickCallBack() {
					@Override
					public void pickFromCamera() {
						loadImgFromCamera();
					}

					@Override
					public void pickFromAlbum() {
						loadImgFromAlbum();
					}
				});
				dialog.show();
			} else {
				showHintDialog((ImageView) v);
			}
		}
	};
	/**
	 * URLs returned by uploads, in the order the uploads finished; submit passes this list as it
	 * is.
	 */
	private List<String> imgUrls = new ArrayList<String>();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	@Override
	protected void initView() {
		initNav("意见反馈", true);
		linearLayout = (LinearLayout) findViewById(R.id.ll_feedback_images);
		radioGroup_problemType = (RadioGroup) findViewById(R.id.rg_feedback_problemType);
		editText_phone = (EditText) findViewById(R.id.et_feedback_phone);
		editText_problemDetail = (EditText) findViewById(R.id.et_feedback_problemDetail);
		textview_wordCount = (TextView) findViewById(R.id.tv_feedback_wordCount);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollview);
		btSubmit = findViewById(R.id.tvbt_right);
		btSubmit.setVisibility(View.VISIBLE);
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		textview_wordCount.setText("255");
		editText_problemDetail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// Cuts the description back to 255 characters after each edit. For example,
				// pasting into a 250-character text to reach 270 deletes characters 255 to 269.
				if (length > 255) {
					s.delete(255, length);
				}
			}
		});
		// Only slots already in the layout get the listener here; addImageICON sets it on the
		// slots it creates.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View v = linearLayout.getChildAt(i);
			v.setOnClickListener(onClickImageViewListener);
		}
	}

	@Override
	protected void initDatas() {
	}

	public void submit() {
		// Checks run in this order: an empty description first, then the phone number, which may
		// be blank but, if filled in, must pass TextUtil.isMobileNumber.
		if (TextUtils.isEmpty(editText_problemDetail.getText())) {
			ToastUtils.showToast(mContext, "请描述你的具体问题");
		} else if (!TextUtils.isEmpty(editText_phone.getText()) && !TextUtil.isMobileNumber(editText_phone.getText().toString())) {
			ToastUtils.showToast(mContext, "手机号填写错误");
		} else {
			LoadingDialog loadingDialog = new LoadingDialog(mContext);
			// Not cancelable, so the user cannot dismiss it while the request runs; the activity
			// closes only after a successful result.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			// 问题类型按单选按钮的id顺序从1开始编号
			int type = radioGroup_problemType.getCheckedRadioButtonId() - R.id.rb_feedback_applicationProblem + 1;
			// memberID comes from MyApp, and the phone text is sent even when it is empty.
			AsyncHttpClientUtil.getInstance(mContext).feedBack(MyApp.memberID, type, editText_problemDetail.getText().toString(), editText_phone.getText().toString(), imgUrls,
					new AsyncCallBackHandler(this, loadingDialog) {
						@Override
						protected void onSuccessDataResult(String data) {
							ToastUtils.showToast(mContext, "反馈成功，感谢您的关注！");
							finish();
						}
					});
		}
	}

	private void uploadHeadImg(InputStream is) {
		// Each picked image runs in its own task, so decoding happens off the main thread.
		new CompressImageTask(mContext).execute(new InputStream[] { is });
	}

	/**
	 * Decodes the picked image in the background and compresses it with
	 * ImagePhotoUtil.ImageCompressL. Then, on the main thread, it re-encodes the image as JPEG and
	 * uploads it under "feedbackImages". Its own non-cancelable dialog covers both steps and is
	 * handed to the upload callback.
	 */
	private class CompressImageTask extends AsyncTask<InputStream, Void, Bitmap> {
		private LoadingDialog loadingDialog;

		public CompressImageTask(Context context) {
			loadingDialog = new LoadingDialog(mContext);
			loadingDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected Bitmap doInBackground(InputStream... params) {
			Bitmap map = BitmapFactory.decodeStream(params[0]);
			return ImagePhotoUtil.ImageCompressL(map);
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 keeps the compressed bitmap's pixels unchanged, so any size reduction
			// must come from ImageCompressL.
			result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			final InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			AsyncHttpClientUtil.getInstance(mContext).uploadImage("feedbackImages", isBm, new AsyncCallBackHandler(mContext, loadingDialog) {
				@Override
				protected void onSuccessDataResult(String data) {
					try {
						// The upload result is JSON whose image field holds the stored picture's
						// URL. The URL is recorded for submit and also shown in the current slot.
						JSONObject img = new JSONObject(data);
						imgUrls.add(img.getString("image"));
						addImageICON(img.getString("image"));
						// The bitmap is recycled once the upload ends, on success here and on
						// failure below, because the stream already holds its bytes.
						result.recycle();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int errorCode, String s) {
					super.onFail(errorCode, s);
					result.recycle();
				}
			});
		}
	}

	private void addImageICON(String url) {
		if (currentImageView != null) {
			ImageLoader.getInstance().displayImage(url, currentImageView);
			currentImageView.setTag(url);
			// 添加按钮
			if (linearLayout.getChildCount() < 6) {
				ImageView imageview = new ImageView(this);
				// 70 dp converted to pixels gives the new square slot's size; the 10 left margin
				// is in raw pixels.
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.setMargins(10, 0, 0, 0);
				imageview.setLayoutParams(params);
				imageview.setAdjustViewBounds(true);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setImageResource(R.drawable.feedback_upload);
				imageview.setOnClickListener(onClickImageViewListener);
				linearLayout.addView(imageview);
				// Posted so the scroll runs after the new child has been added, which brings the
				// new add button into view.
				handler.post(new Runnable() {
					@Override
					public void run() {
						horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
					}
				});
			} else {
				ToastUtils.showToast(mContext, "最多上传6张图片");
			}
		}
	}

	private void showHintDialog(final ImageView imageView) {
		new AlertDialog.Builder(mContext).setMessage("确定删除这张图片？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picture's URL leaves the list to submit along with its slot.
						imgUrls.remove(imageView.getTag());
						// Removing the view and resetting its tag and image turn it back into an
						// empty slot.
						linearLayout.removeView(imageView);
						imageView.setTag(null);
						imageView.setImageResource(R.drawable.feedback_upload);
						// 最后一个子控件已有图片时，把当前控件作为添加按钮放回末尾
						int count = linearLayout.getChildCount();
						// The empty view goes back at the end only when other slots remain and the
						// last one is filled, so the row ends with an empty slot; if the last slot
						// is already empty, the removed view is dropped.
						if (count > 1) {
							View lastView = linearLayout.getChildAt(count - 1);
							if (lastView.getTag() != null)
								linearLayout.addView(imageView);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void loadImgFromAlbum() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	private void loadImgFromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, REQ_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_ALBUM) {
				// The album result's Uri is opened through the ContentResolver; any failure is
				// only printed.
				Uri originalUri = data.getData();
				ContentResolver contentResolver = getContentResolver();
				try {
					InputStream is = contentResolver.openInputStream(originalUri);
					uploadHeadImg(is);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == REQ_CAMERA) {
				// Without an output Uri, the camera returns a small thumbnail Bitmap in the "data"
				// extra, so that thumbnail is what gets compressed and uploaded.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				InputStream is = ImageUtil.bitmapToInputStream(bitmap);
				uploadHeadImg(is);
				bitmap.recycle();
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
