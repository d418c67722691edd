// Stands in for the video player library's base view: keeps the URL, title and playing state and shows them.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class JZVideoPlayer extends FrameLayout {
	/** Whether a player is in full screen; back leaves it first. */
	public static boolean is_full;
	private static JZVideoPlayer current;

	public String url;
	public String title;
	public boolean playing;
	private final TextView label;

	public interface OnNextIntentClickListener {
		void onClick();
	}

	public JZVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = new TextView(context);
		label.setBackgroundColor(Color.BLACK);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** objects[0], when given, is the title. */
	public void setUp(String url, int screen, Object... objects) {
		this.url = url;
		title = objects.length > 0 ? String.valueOf(objects[0]) : "";
		show();
	}

	public void startVideo() {
		releaseAllVideos();
		current = this;
		playing = true;
		show();
	}

	public void onCompletion() {
		if (current == this) {
			releaseAllVideos();
		}
	}

	public static void releaseAllVideos() {
		if (current != null) {
			current.playing = false;
			current.show();
			current = null;
		}
	}

	/** Returns true when back only left full screen. */
	public static boolean backPress() {
		if (!is_full) {
			return false;
		}
		is_full = false;
		return true;
	}

	private void show() {
		label.setText((playing ? "\u25B6 " : "") + (title.isEmpty() ? url : title));
	}
}
