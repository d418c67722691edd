/*
 * Edits member 1's profile through MyProfileActivity and checks the result in three places: the
 * server's member row, the app's stored user, and the reopened screen. A head picture goes through
 * a simulated gallery pick and upload before the nickname and gender are changed and saved. A
 * second test checks that saving is refused when nothing changed or the nickname is blank.
 */
package com.ellaza.tangjiu.app.activity.mine;

import static org.junit.Assert.*;
import static com.ellaza.tangjiu.app.activity.mine.LoginTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.widget.KeyValueRow;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** A new picture from the gallery, a new nickname and gender, saved on the server and shown on the user tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** A photo as the gallery holds it: a PNG of the given size. */
	static byte[] photo(int w, int h) throws Exception {
		// Encodes a blank RGB image of the given size as PNG bytes, entirely in memory.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** The user picks a photo in the gallery that the activity opened for a result. */
	static void pickFromGallery(Activity a, byte[] png) {
		// The activity must already have started the gallery for a result; otherwise there is no
		// pending request here and the call fails.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		assertEquals("image/*", asked.getType());
		// Appending the byte length makes the content URI differ between photos of different
		// sizes.
		Uri uri = Uri.parse("content://media/external/images/media/" + png.length);
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		// The result carries the URI, and the activity reads the PNG back through the content
		// resolver stream registered above.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void newPictureNicknameAndGenderReachServerAndUserTab() throws Exception {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		main.findViewById(R.id.Btn_tab_user).performClick();
		AppHost.idleUntil(() -> "老会员".equals(text(main, R.id.tv_user_username)));
		main.findViewById(R.id.iv_user_headimg).performClick();
		MyProfileActivity profile = AppHost.next(main);
		KeyValueRow gender = profile.findViewById(R.id.kv_myprofile_gender);
		KeyValueRow nickRow = profile.findViewById(R.id.kv_myprofile_nickName);
		// The nickname editor is the row's last child view.
		EditText nick = (EditText) nickRow.getChildAt(nickRow.getChildCount() - 1);
		assertEquals("男", gender.getValue());
		assertEquals("1", ((KeyValueRow) profile.findViewById(R.id.kv_myprofile_userName)).getValue());
		assertEquals("老会员", nick.getText().toString());

		profile.findViewById(R.id.kv_myprofile_headImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_pickFromAlbum).performClick();
		pickFromGallery(profile, photo(1200, 900));
		// idleUntilAnswered (from LoginTest) lets the upload reply arrive before the stored files
		// are read.
		idleUntilAnswered(profile);
		// ShopServer.files holds this test's only upload, so its first key is the picture's path,
		// and the URL is that path after the server's base address.
		String url = "https://shop.example/emart" + ShopServer.files.keySet().iterator().next();
		assertTrue(url, url.contains("/upload/headImages/"));

		nick.setText("新昵称");
		profile.findViewById(R.id.kv_myprofile_gender).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_pickFemale).performClick();
		// Choosing the female entry in the dialog updates the row's value at once, before anything
		// is saved.
		assertEquals("女", gender.getValue());
		tapUntilToast(profile, R.id.tvBt_save, "保存成功");
		assertTrue(profile.isFinishing());
		JsonObject member = ShopServer.row("members", "1");
		assertEquals(url, member.get("logo").getAsString());
		assertEquals("新昵称", member.get("nickname").getAsString());
		// The server stores the gender as a code, "2" for 女.
		assertEquals("2", member.get("gender").getAsString());

		back(main);
		AppHost.idleUntil(() -> "新昵称".equals(text(main, R.id.tv_user_username)));
		// After the tab comes back, the app's stored user holds the uploaded logo URL too.
		assertEquals(url, MyApp.getUserBean().getLogo());
		main.findViewById(R.id.iv_user_headimg).performClick();
		MyProfileActivity again = AppHost.next(main);
		// A freshly opened profile shows the saved gender, not the gender from before.
		assertEquals("女", ((KeyValueRow) again.findViewById(R.id.kv_myprofile_gender)).getValue());
	}

	@Test
	public void saveRefusesNoChangeAndEmptyNickname() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		main.findViewById(R.id.Btn_tab_user).performClick();
		AppHost.idleUntil(() -> "老会员".equals(text(main, R.id.tv_user_username)));
		main.findViewById(R.id.iv_user_headimg).performClick();
		MyProfileActivity profile = AppHost.next(main);
		// Saving with no edit is refused with a toast.
		profile.findViewById(R.id.tvBt_save).performClick();
		assertEquals("您还没有修改任何内容", ShadowToast.getTextOfLatestToast());
		KeyValueRow nickRow = profile.findViewById(R.id.kv_myprofile_nickName);
		((EditText) nickRow.getChildAt(nickRow.getChildCount() - 1)).setText("  ");
		// A nickname made only of spaces counts as empty, so the whitespace is not taken as a
		// name.
		profile.findViewById(R.id.tvBt_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		// Neither refused save reached the server: the nickname is still 老会员.
		assertEquals("老会员", ShopServer.row("members", "1").get("nickname").getAsString());
	}
}
