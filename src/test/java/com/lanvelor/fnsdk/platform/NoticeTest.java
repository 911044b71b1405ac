package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The personal centre's notices: the list of the platform's notices, and one opened. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void theNoticeListShowsItsDatedItemsAndOpensOne() throws Exception {
        // The platform's switch for the notices' tile ("活动"); the stand-in leaves it off. Without
        // the account tile, the notices' tile is the third.
        System.setProperty("switch.nav_huodong", "on");
        System.setProperty("switch.nav_account", "off");
        Game game;
        try {
            game = new Game();
            game.login();
        } finally {
            System.clearProperty("switch.nav_huodong");
            System.clearProperty("switch.nav_account");
        }
        game.await(() -> game.floatBall() != null);
        game.floatBall().performClick();
        game.await(() -> game.shown("sdk7477_personal_center_grid") != null);
        // The new account's unread notices put a dot on the notices' tile.
        game.await(() -> game.tileShows("公告", "sdk7477_item_point"));
        game.tile("公告");
        game.await(() -> game.shown("sdk7477_list_view") != null && ((ListView) game.shown("sdk7477_list_view")).getCount() > 0);
        ListView list = (ListView) game.shown("sdk7477_list_view");
        View first = list.getAdapter().getView(0, null, list);
        String title = ((TextView) first.findViewById(game.id("sdk7477_item_notice_title"))).getText().toString();
        String content = ((TextView) first.findViewById(game.id("sdk7477_item_notice_content"))).getText().toString();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) first.findViewById(game.id("sdk7477_item_notice_time"))).getText().toString());

        list.performItemClick(null, 0, 0);
        game.await(() -> game.shown("sdk7477_bulletin_text") != null);
        assertEquals(title, ((TextView) game.shown("sdk_7477_head_title")).getText().toString());
        String html = shadowOf((WebView) game.shown("sdk7477_bulletin_text")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, !content.isEmpty() && html.contains(content));
    }
}
