/*
 * Counts a number of seconds down and shows the remainder as hours, minutes and seconds, ticking
 * once a second by posting itself to this view's message queue. setSecond loads the time, start
 * raises the run flag and draws the first tick at once, and each run call redraws, notifies the
 * listener, subtracts one second and reposts itself. stop clears the flag so that the next pending
 * tick removes itself, and detaching from the window calls stop.
 */
package com.ellaza.tangjiu.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;

public class TimerTextView extends LinearLayout implements Runnable {

	private TextView Vhour, Vmin, Vseconds;
	/**
	 * Holds milliseconds even though it is named Second, because setSecond multiplies its argument
	 * by 1000.
	 */
	private long Second;// ms
	private boolean run = false;

	private TextView tv_minutes_dot, tv_hour_dot;

	private OnTimerListener OnTimerListener;

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniUI(context);
	}

	public void iniUI(Context context) {

		View myView = LayoutInflater.from(context).inflate(R.layout.view_time_textviews, null);

		Vhour = myView.findViewById(R.id.tv_hours);
		Vmin = myView.findViewById(R.id.tv_minutes);
		Vseconds = myView.findViewById(R.id.tv_seconds);
		tv_minutes_dot = myView.findViewById(R.id.tv_minutes_dot);
		tv_hour_dot = myView.findViewById(R.id.tv_hour_dot);

		addView(myView);

	}

	public void start() {
		run = true;
		run();
	}

	public void stop() {
		run = false;
	}

	public boolean isRunning() {
		return run;
	}

	public void setSecond(long Second) {
		this.Second = Second * 1000L;
	}

	public void setDotColor() {
		tv_minutes_dot.setTextColor(Color.WHITE);
		tv_hour_dot.setTextColor(Color.WHITE);
	}

	/**
	 * Example: 3725000 ms gives s = 3725 and m = 62, hence h = 1, and the display reads "01",
	 * "02", "05". A remaining time of zero or less shows "--" in all three fields.
	 */
	private void ComputeTime() {

		if (Second > 0) {
			long s = Second / 1000;// 总秒
			if (s >= 60) {
				int m = (int) (s / 60);// 总分
				if (m >= 60) {
					int h = m / 60;// 总时
					Vhour.setText(get0Num(h));
					Vmin.setText(get0Num(m % 60));
					Vseconds.setText(get0Num(((int) s) % 60));
				} else {
					Vhour.setText("00");
					Vmin.setText(get0Num(m));
					Vseconds.setText(get0Num(((int) s) % 60));
				}
			} else {
				Vhour.setText("00");
				Vmin.setText("00");
				Vseconds.setText(get0Num((int) s));// 秒
			}
		} else {
			Vhour.setText("--");
			Vmin.setText("--");
			Vseconds.setText("--");
		}
	}

	public static String get0Num(int n) {
		// Pads single digits to two characters, so 7 becomes "07", while 100 stays "100".
		return (n < 10) ? "0" + n : String.valueOf(n);
	}

	@Override
	public void run() {
		if (run) {
			ComputeTime();

			// The countdown does not halt when it reaches zero. Second keeps falling below zero,
			// and onFinish fires on every tick until stop is called.
			if (Second <= 0) {

				if (OnTimerListener != null) {
					OnTimerListener.onFinish();
				}
			} else {
				if (OnTimerListener != null) {
					OnTimerListener.onRunning(Second);
				}
			}

			// Removing any pending tick before posting the next one keeps only one tick queued. A
			// second call to start therefore restarts the cadence rather than running two
			// countdowns side by side.
			removeCallbacks(this);
			Second = Second - 1000;
			postDelayed(this, 1000);
		} else {
			removeCallbacks(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	public interface OnTimerListener {
		public void onFinish();

		public void onRunning(long second);
	}

	/**
	 * This setter shares the interface's name, and passing null silences all notifications.
	 */
	public void OnTimerListener(OnTimerListener OnTimerListener) {
		this.OnTimerListener = OnTimerListener;
	}

}
