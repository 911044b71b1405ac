/*
 * The floating button shown over the game while a user is logged in. It adds itself to the
 * activity's window at the left edge, and a tap opens the personal centre in SDKActivity.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrenia.sdk.ui.SDKActivity;

import app.game.sdk.util.ActivityLauncher;
import app.sdk.core.util.ResUtil;

public class FloatBall extends View implements View.OnClickListener {

    private final Activity activity;
    private final int size;

    public FloatBall(Activity activity) {
        super(activity);
        this.activity = activity;
        // Side length in pixels for 48 dp: at density 2.0 that is 96 px.
        size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.parseColor("#CCFF7F27"));
        // The border is a sixteenth of the side, so a 96 px ball gets a 6 px border.
        shape.setStroke(size / 16, Color.WHITE);
        setBackground(shape);
        setOnClickListener(this);
    }

    /* 添加到Activity窗口的左侧中部 */
    public void show() {
        // A second show on an attached ball does nothing; adding a view that already has a parent
        // would throw.
        if (getParent() != null) {
            return;
        }
        // A square of size pixels, placed at the start edge and centred vertically over the decor
        // view's content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, params);
        setVisibility(VISIBLE);
    }

    public void removeView() {
        // When the ball is already detached there is nothing to remove, so this can be called any
        // number of times.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void destroy() {
        removeView();
        // Unlike removeView, destroy also drops the click listener.
        setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_THEME", 7632641);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_FRAGMENT_TAG", "PersonalCenterFragment");
        // The fade ids are looked up by name through ResUtil, so ResUtil.init must have run before
        // a tap.
        ActivityLauncher.startWithAnimation(activity, intent, ResUtil.getAnim("sdk7477_fade_in"),
                ResUtil.getAnim("sdk7477_fade_out"));
    }
}
