/*
 * Configures a dialog-like activity from intent extras: its theme, its orientation and whether a
 * touch outside finishes it, plus a fragment tag for subclasses.
 */
package app.ui.base;

import app.ui.base.activity.BaseActivity;
import app.sdk.core.util.ResUtil;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class ThemedActivity extends BaseActivity {

    public int themeId;
    public boolean cancelable;
    public String fragmentTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        themeId = getIntent().getIntExtra("KEY_THEME", -1);
        // The theme is chosen before super.onCreate so it applies to views created there. Only the
        // exact value 7632641 selects the centered style; any other value, including the default
        // -1, selects fullscreen.
        setTheme(themeId == 7632641 ?
                ResUtil.getStyleId("SDK7477Theme.Activity.Center") :
                ResUtil.getStyleId("SDK7477Theme.Activity.Fullscreen"));
        // -2 means no orientation was passed
        int orientation = getIntent().getIntExtra("KEY_ORIENTATION", -2);
        if (orientation > -2)
            setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);

        // Defaults to true, so a missing extra lets a touch outside finish the activity.
        cancelable = getIntent().getBooleanExtra("KEY_CANCELABLE", true);
        setFinishOnTouchOutside(cancelable);

        fragmentTag = getIntent().getStringExtra("KEY_FRAGMENT_TAG");
    }
}
