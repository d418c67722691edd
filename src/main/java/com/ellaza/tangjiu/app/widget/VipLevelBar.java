/*
 * Shows how far a member's points have reached: a colored current/max count, a line with the
 * points still needed, a filled bar that grows with progress, and a swapped icon for the level
 * reached. initLevelBar sets all of these. The bar's width is computed in a post callback, because
 * it depends on the measured width of the background.
 */
package com.ellaza.tangjiu.app.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;

public class VipLevelBar extends LinearLayout {

    private TextView tv_distanceToNextLevel, tv_currentLevel;
    private View v_reached;


    /**
     * The two arrays run in parallel, and index i serves level i + 2 because initLevelBar uses
     * level - 2 as the index.
     */
    private int[] levelIDs = new int[]{R.id.iv_viplevel_v1, R.id.iv_viplevel_v2,
            R.id.iv_viplevel_v3, R.id.iv_viplevel_v4,
            R.id.iv_viplevel_v5};
    private int[] levelIcons = new int[]{R.drawable.bar_v1, R.drawable.bar_v2, R.drawable.bar_v3,
            R.drawable.bar_v4, R.drawable.bar_v5};


    public VipLevelBar(Context context) {
        this(context, null);
    }

    public VipLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_vip_level_bar, this ,true);
        tv_distanceToNextLevel = findViewById(R.id.tv_viplevel_distancetoNextLevel);
        v_reached = findViewById(R.id.v_viplevel_reached);
        tv_currentLevel = findViewById(R.id.tv_viplevel_current);

        if (isInEditMode()) {
            return;
        }


    }

    public void initLevelBar(final int max, final int min, int level, final int current){

        // Only the current value is colored. With current 350 and max 500 the text reads "350/500"
        // with 350 in the given color.
        String currentStatus = "<font color='#FB2F00'>"+current+"</font>"+"/"+max;
        tv_currentLevel.setText(Html.fromHtml(currentStatus));
        final View parentView = findViewById(R.id.fl_viplevel_bg);
        final int levelIndex = level-2;
        // The count needed is max - current, so 500 - 350 gives 150.
        tv_distanceToNextLevel.setText("距离下一等级还需要"+(max-current)+"积分");
        // A level below 2 leaves the bar and the icons unchanged. Levels 2 to 6 map to the indexes
        // 0 to 4 of both arrays.
        if(levelIndex>=0){
            // Posting the work to the background view delays it until after layout, so the
            // measured width is already known.
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    // The background is split into four cells: whole cells for the completed
                    // levels plus a share of the next cell. For example, width 400 gives cells of
                    // 100, and min 200, max 500, current 350 give percent 0.5. At level 3 (index
                    // 1) the bar is 100 + 50 = 150 px wide.
                    float cellWidth = parentView.getMeasuredWidth()/4.0f;
                    float percent = (current-min)/(1.0f*(max-min));
                    float cellHalf = percent*cellWidth;
                    int reachedWidth = (int) (levelIndex*cellWidth +cellHalf);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_reached.getLayoutParams();
                    params.width = reachedWidth;
                    v_reached.setLayoutParams(params);

                    // Scaling x from 0 to 1 about the default pivot at the left edge makes the bar
                    // grow rightward over one second.
                    Animation animation = new ScaleAnimation(0, 1, 1, 1);
                    animation.setDuration(1000);
                    v_reached.startAnimation(animation);


                }
            });

            ImageView levelImageView = (ImageView) findViewById(levelIDs[levelIndex]);
            levelImageView.setImageResource(levelIcons[levelIndex]);
        }

    }

}
