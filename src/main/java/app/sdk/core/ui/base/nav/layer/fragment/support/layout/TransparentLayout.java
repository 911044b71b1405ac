/*
 * A transparent full-size layer that FragmentDelegate makes for each titled page; reset runs when
 * the page is hidden and release when its view is destroyed. The layer holds no state of its own.
 */
package app.sdk.core.ui.base.nav.layer.fragment.support.layout;

import android.content.Context;
import android.widget.FrameLayout;

public class TransparentLayout extends FrameLayout {

    public TransparentLayout(Context context) {
        super(context);
    }

    public void reset() {
    }

    public void release() {
    }
}
