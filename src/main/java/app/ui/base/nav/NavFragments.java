/*
 * Looks up pages in a FragmentManager: the last added page, the top-most visible page (looking
 * into its visible children), and a page by its class (pages are added with their class name as
 * tag).
 */
package app.ui.base.nav;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class NavFragments {

    public static NavCallbacks currentFragment(FragmentManager fm) {
        List<Fragment> pages = fm.getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) instanceof NavCallbacks) {
                return (NavCallbacks) pages.get(i);
            }
        }
        return null;
    }

    public static NavCallbacks topFragment(FragmentManager fm) {
        List<Fragment> pages = fm.getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            Fragment page = pages.get(i);
            if (page instanceof NavCallbacks && !((NavCallbacks) page).isPageHidden()) {
                NavCallbacks child = topFragment(page.getChildFragmentManager());
                return child != null ? child : (NavCallbacks) page;
            }
        }
        return null;
    }

    public static <T extends Fragment> T findFragment(FragmentManager fm, Class<T> pageClass) {
        return pageClass.cast(fm.findFragmentByTag(pageClass.getName()));
    }
}
