/*
 * Checks SearchHandler on the app's own database. Repeated terms are kept once and moved to the
 * front, single entries can be deleted, and all entries can be cleared.
 */
package com.ellaza.tangjiu.app.database;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHandlerTest {

	/**
	 * The field is built for each test instance, so the handler opens the database through a new
	 * DBHelper every run.
	 */
	private final SearchHandler history = new SearchHandler(
			new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());

	@Test
	public void historyIsKeptOnceNewestFirstAndCanBeCleared() throws Exception {
		history.AddSearchHistory("tea");
		// The short sleeps keep the four additions apart in time before the order is checked.
		Thread.sleep(5);
		history.AddSearchHistory("rice");
		Thread.sleep(5);
		history.AddSearchHistory("wine");
		Thread.sleep(5);
		history.AddSearchHistory("tea");
		// Adding tea again leaves one tea and moves it before wine and rice instead of adding a
		// second copy.
		assertEquals(Arrays.asList("tea", "wine", "rice"), history.getSearchHistory());

		history.DelItem("wine");
		assertEquals(Arrays.asList("tea", "rice"), history.getSearchHistory());
		// After DelItem, isExist agrees with the list that wine is gone.
		assertFalse(history.isExist("wine"));

		history.DelAll();
		assertTrue(history.getSearchHistory().isEmpty());
	}
}
