package com.ellaza.tangjiu.app.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities; the last added is on top.
 */
public class MyActivityManager {

	private static final MyActivityManager INSTANCE = new MyActivityManager();

	private final Stack<Activity> mActivities = new Stack<Activity>();

	public static MyActivityManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void deleteActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * The open activity of that class, or null.
	 */
	public Activity getActivity(Class<?> cls) {
		for (Activity activity : mActivities) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	public Activity currentActivity() {
		return mActivities.lastElement();
	}

	/**
	 * The activity under the top one.
	 */
	public Activity lastSecondActivity() {
		return mActivities.get(mActivities.size() - 2);
	}

	public void clearAllActivity() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		mActivities.clear();
	}
}
