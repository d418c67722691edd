/*
 * Robolectric test of the feedback screen, using helpers imported statically from sibling tests.
 * The picture row keeps one empty slot at its end. Filling a slot from camera or album uploads the
 * picture, stores the server path as the slot's tag and adds a new empty slot. Tapping a filled
 * slot asks before removing it. Submit first checks the text and phone, then the server must hold
 * the saved row.
 */
package com.ellaza.tangjiu.app.activity.mine;

import static org.junit.Assert.*;
import static com.ellaza.tangjiu.app.activity.mine.LoginTest.*;
import static com.ellaza.tangjiu.app.activity.mine.MessagesCollectionTest.*;
import static com.ellaza.tangjiu.app.activity.mine.ProfileTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Feedback with a type, text, phone and pictures (one removed again), saved by the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/** Taps a slot of the picture row and picks the source in the dialog. */
	static void pick(FeedBackActivity a, int slot, int source) {
		((LinearLayout) a.findViewById(R.id.ll_feedback_images)).getChildAt(slot).performClick();
		// The latest dialog is the source chooser that the slot tap just opened.
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
	}

	@Test
	public void feedbackWithPicturesIsSaved() throws Exception {
		MainActivity main = userTab();
		main.findViewById(R.id.kv_user_feedback).performClick();
		FeedBackActivity feedback = AppHost.next(main);
		LinearLayout slots = feedback.findViewById(R.id.ll_feedback_images);

		// With no description, submit stops at a toast before any request.
		feedback.findViewById(R.id.tvbt_right).performClick();
		assertEquals("请描述你的具体问题", ShadowToast.getTextOfLatestToast());

		pick(feedback, 0, R.id.ll_dialog_pickFromCamera);
		// Taken as a for-result start, so receiveResult can route the camera's answer back to this
		// screen.
		Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
		// Two children: the uploaded picture plus the new empty slot. After the album picture the
		// count becomes three.
		AppHost.idleUntil(() -> slots.getChildCount() == 2);
		pick(feedback, 1, R.id.ll_dialog_pickFromAlbum);
		pickFromGallery(feedback, photo(640, 480));
		AppHost.idleUntil(() -> slots.getChildCount() == 3);
		// Tags hold the uploaded server paths; the trailing empty slot has no tag.
		String first = (String) slots.getChildAt(0).getTag(), second = (String) slots.getChildAt(1).getTag();
		assertTrue(first, first.contains("/upload/feedbackImages/"));

		slots.getChildAt(0).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除这张图片？", shadowOf(ask).getMessage().toString());
		// Cancel must keep all three slots. Idling flushes any posted view change before counting.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, slots.getChildCount());
		slots.getChildAt(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, slots.getChildCount());
		assertEquals(second, slots.getChildAt(0).getTag());
		assertNull(slots.getChildAt(1).getTag());

		feedback.findViewById(R.id.rb_feedback_suggestion).performClick();
		((EditText) feedback.findViewById(R.id.et_feedback_problemDetail)).setText("希望增加夜间配送");
		((EditText) feedback.findViewById(R.id.et_feedback_phone)).setText("1380000");
		// A seven-digit phone is rejected; the eleven-digit one below passes.
		feedback.findViewById(R.id.tvbt_right).performClick();
		assertEquals("手机号填写错误", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_feedback_phone)).setText("13900000009");
		tapUntilToast(feedback, R.id.tvbt_right, "反馈成功，感谢您的关注！");
		assertTrue(feedback.isFinishing());
		// Row "1" is the first feedback saved in this run.
		JsonObject saved = ShopServer.row("feedbacks", "1");
		assertEquals("1", saved.get("memberId").getAsString());
		// Type "2" comes from the suggestion radio button.
		assertEquals("2", saved.get("type").getAsString());
		assertEquals("希望增加夜间配送", saved.get("content").getAsString());
		assertEquals("13900000009", saved.get("phone").getAsString());
		// Only the remaining picture's path is sent, since the removed one is gone from the row.
		assertEquals(second, saved.get("image").getAsString());
	}
}
