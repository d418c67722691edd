package com.ellaza.tangjiu.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.SlideActivity;
import com.ellaza.tangjiu.app.activity.mine.MyMessageActivity;
import com.ellaza.tangjiu.app.bean.UserBean;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** The host's part under Robolectric: the shop server, the running-task list and the device's location fix. */
public final class AppHost {

	/** Where the device stands: beside store 2 of the seed. */
	public static final double LAT = 31.86, LNG = 117.28;

	/** The host's part of a start: a new process, with the server fresh from its seed. */
	public static void start() {
		// A new process: Robolectric keeps the app's statics from test to test, a device would not.
		MyApp.storeId = "";
		MyApp.memberID = null;
		MyApp.mfragments.clear();
		MyMessageActivity.fragments.clear();
		MyActivityManager.getInstance().clearAllActivity();
		ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DBManager.class, "db", null);
		ShopServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// loopj 1.4.4 hands one HttpContext to all its threads. The host's httpclient 4.5 keeps each request's connection in
		// it and reads it back (proxy auth, user token), so a request could read a parallel one's connection just released
		// and fail ("Connection has been shut down"). Each loopj thread gets a context of its own over the shared one.
		AsyncHttpClientUtil.getInstance(app);
		AsyncHttpClient http = ReflectionHelpers.getStaticField(AsyncHttpClientUtil.class, "client");
		if (!(http.getHttpContext() instanceof ThreadContext)) {
			ReflectionHelpers.setField(http, "httpContext", new ThreadContext(http.getHttpContext()));
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		if (MyApp.instance.mLocationClient != null) {
			Geocoder geocoder = ReflectionHelpers.getField(MyApp.instance.mLocationClient, "geocoder");
			Address address = new Address(Locale.CHINA);
			address.setLocality("合肥市");
			address.setAddressLine(0, "合肥市瑶海区东门路20号");
			shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(LAT);
			fix.setLongitude(LNG);
			fix.setTime(System.currentTimeMillis());
			shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		}
	}

	/** A context per thread; what a thread has not set (the cookie store) is read from the shared one. */
	static final class ThreadContext implements HttpContext {
		private final ThreadLocal<HttpContext> own;

		ThreadContext(HttpContext shared) {
			own = ThreadLocal.withInitial(() -> new BasicHttpContext(shared));
		}

		@Override
		public Object getAttribute(String id) {
			return own.get().getAttribute(id);
		}

		@Override
		public void setAttribute(String id, Object obj) {
			own.get().setAttribute(id, obj);
		}

		@Override
		public Object removeAttribute(String id) {
			return own.get().removeAttribute(id);
		}
	}

	/**
	 * The app's own start up to the main screen: the host's part, the launcher, the splash's timer, the
	 * guide pages on a first run (swiped and tapped); then waits for the nearest store.
	 */
	public static MainActivity startApp() {
		start();
		Activity next = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		next = next(next);
		if (next instanceof SlideActivity) {
			ViewPager pager = next.findViewById(R.id.viewpager);
			pager.setCurrentItem(1);
			pager.getChildAt(1).performClick();
			next = next(next);
		}
		idleUntil(() -> !MyApp.storeId.isEmpty());
		return (MainActivity) next;
	}

	/** A member as LoginActivity leaves one after a login (the server's login reply: id, phone as name, logo, gender as sex), saved by MyApp. */
	public static UserBean logIn(String memberId) {
		JsonObject member = ShopServer.row("members", memberId);
		UserBean user = new UserBean();
		user.setId(memberId);
		user.setName(member.get("phone").getAsString());
		user.setLogo(member.get("logo").getAsString());
		user.setSex(member.get("gender").getAsString());
		MyApp.setUserBean(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** Starts the launcher activity of the manifest, as the host does. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the activity that the given one started last; fails when it started none. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return open(intent);
	}

	/** The last dialog of that class shown, or null: the main screen's own popups may come after the one a test looks for. */
	public static <T extends Dialog> T lastDialog(Class<T> type) {
		T last = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d)) {
				last = type.cast(d);
			}
		}
		return last;
	}

	/** Pulls an XListView down from its top far enough to refresh; returns the header's hint, which reads 正在刷新... while the refresh lasts. */
	public static TextView pull(ListView list) {
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		list.scrollListBy(-list.getHeight()); // up to its top: the header's row, of no height until pulled, comes first
		shadowOf(Looper.getMainLooper()).idle();
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0));
		TextView hint = list.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals("正在刷新...", hint.getText().toString());
		return hint;
	}

	/** Runs the main looper until the condition holds (the server's replies land on it); fails after 30 s, a limit a busy machine meets. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in 30 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
