/*
 * Checks start-up routing and the main screen's tabs. A first launch goes from the splash screen
 * through two guide pages to MainActivity. Each tab button then shows its own fragment under a
 * fixed tag, and a second launch skips the guide. The guide showing only once depends on state
 * kept between the two launches within this single test.
 */
package com.ellaza.tangjiu.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.SlideActivity;
import com.ellaza.tangjiu.app.activity.SplashActivity;
import com.ellaza.tangjiu.app.fragment.BookMallFragment;
import com.ellaza.tangjiu.app.fragment.CartFragment;
import com.ellaza.tangjiu.app.fragment.HomeFragment;
import com.ellaza.tangjiu.app.fragment.MarketFragment;
import com.ellaza.tangjiu.app.fragment.UserFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first run shows the guide pages, a later one goes straight to the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstRunShowsGuideThenTabsAndLaterRunGoesStraightToTabs() {
		AppHost.start();
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof SplashActivity);
		// A second of main-looper idling lets the splash screen's delayed step run before the next
		// screen is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SlideActivity slide = AppHost.next(splash);
		ViewPager pager = slide.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// After moving to page 1, the tap on the pager's second child leaves the guide for the
		// main screen.
		pager.getChildAt(1).performClick();
		MainActivity main = AppHost.next(slide);
		// The tabs are tried only after MyApp.storeId has become "2".
		AppHost.idleUntil(() -> "2".equals(MyApp.storeId));

		int[] tabs = { R.id.Btn_tab_market, R.id.Btn_tab_mall, R.id.Btn_tab_cart, R.id.Btn_tab_user, R.id.Btn_tab_home };
		String[] tags = { "MarketPage", "MallPage", "CartPage", "MyPage", "MainPage" };
		Class<?>[] fragments = { MarketFragment.class, BookMallFragment.class, CartFragment.class, UserFragment.class,
				HomeFragment.class };
		// Each tab is clicked and the looper idled so its fragment transaction commits. The
		// fragment under the tag must be the expected class and visible, and home comes last so
		// that switching back is checked too.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertTrue(fragments[i].isInstance(shown));
			assertTrue(tags[i], shown.isVisible());
		}

		Activity again = AppHost.launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(AppHost.next(again) instanceof MainActivity);
	}
}
