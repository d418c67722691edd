// Stands in for the video player library's standard player: its full-screen button hands on to the app.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

public class JZVideoPlayerStandard extends JZVideoPlayer {
	private final ImageView fullscreen;

	public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		fullscreen = new ImageView(context);
		fullscreen.setImageResource(android.R.drawable.ic_menu_zoom);
		addView(fullscreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.END));
	}

	public void setOnNextIntentClickListener(final OnNextIntentClickListener listener) {
		fullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}
}
