/*
 * Page-side part of the navigation: holds the root view the page handed over after creating it.
 */
package app.ui.base.nav;

import android.view.View;

public class Navigator {

    public View view;

    public void attachView(View view) {
        this.view = view;
    }
}
