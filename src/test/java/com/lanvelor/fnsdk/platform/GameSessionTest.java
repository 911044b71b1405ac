package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import analy.core.internal.store.LocalStore;
import app.account.security.AccountFragment;
import app.cash.CashFragment;
import app.sdk.fragment.PersonalCenterFragment;
import app.ui.base.activity.TabPage;
import com.lanrenia.sdk.net.bean.CashBean;
import com.lanrenia.sdk.net.bean.CoinBean;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the SDK does while the game runs with a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    @Test
    public void roleReportsLifecycleAndPermissionResultsReachTheSdk() throws Exception {
        Game game = new Game();
        game.login();
        // The analytics role buffer sends its first report at once.
        LocalStore.clear();
        game.adapter.logCreateRole("r1", "hero", "s1", "server one");
        game.adapter.logRoleLevel("12", "s1");
        // Runs the looper for 300 ms so the work the two log calls post has run before the log is
        // read.
        game.run(300, () -> false);
        List<String> reported = new ArrayList<>();
        // Only messages with this prefix count, so other lines under the same tag do not disturb
        // the count of two, one per call above.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("7477SDK")) {
            if (item.msg.startsWith("角色信息上报")) {
                reported.add(item.msg);
            }
        }
        assertEquals(2, reported.size());
        // The trailing comma after each level pins it exactly: "gameRoleLevel=1," does not match a
        // line holding "gameRoleLevel=12,".
        assertTrue(reported.get(0), reported.get(0).contains("currentFlag=1, serverID='s1', serverName='server one', gameRoleName='hero', gameRoleID='r1', gameRoleLevel=1,"));
        assertTrue(reported.get(1), reported.get(1).contains("currentFlag=2, serverID='s1', serverName='server one', gameRoleName='hero', gameRoleID='r1', gameRoleLevel=12,"));
        // The timer may send the buffered level 12 at the same time, so the order is not fixed.
        game.report("mtj/user/roleinfo_v1", "uid", game.uid, "sid", "s1", "level", "1");

        // The game's pause and resume reach the bridge: the float ball goes and comes back.
        game.await(() -> game.floatBall() != null);
        // The controller is paused directly rather than through Game.run, so the float ball is
        // checked at once, with no looper turn between.
        game.screens.get(0).pause();
        assertNull(game.floatBall());
        game.screens.get(0).resume();
        game.await(() -> game.floatBall() != null);

        // A permission result for the analytics start's request (code 7) runs its install report.
        Server.clearReportEvents();
        SsjjFNParams params = new SsjjFNParams();
        params.put("requestCode", 7);
        params.put("permissions", new String[] {Manifest.permission.READ_PHONE_STATE});
        params.put("grantResults", new int[] {PackageManager.PERMISSION_GRANTED});
        // The test requires invoke to return true for this call name.
        assertTrue(game.adapter.invoke(game.activity, "onRequestPermissionsResult", params, null));
        assertEquals("7477", game.report("mtj/user/install", "gid", "7477").get("gid"));
    }

    @Test
    public void theFloatBallShowsWhileLoggedInAndOpensThePersonalCentre() throws Exception {
        Game game = new Game();
        game.login();
        game.await(() -> game.floatBall() != null);
        game.floatBall().performClick();
        game.await(() -> game.shown("sdk7477_personal_center_grid") != null);
        // The KEY_FRAGMENT_TAG extra of the top activity's intent names the page it shows.
        assertEquals("PersonalCenterFragment", game.top().getIntent().getStringExtra("KEY_FRAGMENT_TAG"));
        assertEquals("账号：" + game.name, ((TextView) game.shown("sdk7477_personal_center_account_num")).getText().toString());
        // Kept before the page closes, so its tick field can still be read once its activity is
        // gone.
        PersonalCenterFragment centre = (PersonalCenterFragment) ((FragmentActivity) game.top()).getSupportFragmentManager()
                .findFragmentByTag(PersonalCenterFragment.class.getName());
        game.tap("sdk_7477_head_close");
        game.await(() -> game.top() == game.activity && game.floatBall() != null);
        // Closed, the personal centre no longer refreshes its badges each second.
        Object ticks = Game.field(centre, "tick");
        game.run(2000, () -> false);
        // Compared with equals on the value read before the 2 s run; a counter that still ticked
        // each second would differ.
        assertEquals(ticks, Game.field(centre, "tick"));

        game.adapter.logout(game.activity);
        game.await(() -> game.shown("sdk7477_login_account_login") != null);
        // Back on the login page closes it and returns to the game activity.
        game.top().onBackPressed();
        game.await(() -> game.top() == game.activity);
        // A further second of looper time lets the float ball's removal after logout take effect
        // before it is checked.
        game.run(1000, () -> false);
        assertNull(game.floatBall());
        // Logged out, the online time stands still.
        int online = app.sdk.core.manager.SdkManager.getInstance().getOnlineTime();
        // Longer than two seconds, so an online time still counting each second would have moved.
        game.run(2500, () -> false);
        assertEquals(online, app.sdk.core.manager.SdkManager.getInstance().getOnlineTime());
    }

    /** A page that starts another for a result and keeps what comes back. */
    public static class Starter extends TabPage {
        /**
         * Zero, and data null, until onActivityResult runs; the test waits on data being set.
         */
        int request;
        int result;
        Bundle data;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // An empty view is enough: the page only has to sit on the stack and receive a result.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Bundle data) {
            request = requestCode;
            result = resultCode;
            this.data = data;
        }
    }

    @Test
    public void pagesGoOnTheStackAndAPageStartedForAResultHandsItBackOnPop() throws Exception {
        Game game = new Game();
        game.login();
        game.await(() -> game.floatBall() != null);
        game.floatBall().performClick();
        game.await(() -> game.shown("sdk7477_personal_center_grid") != null);
        FragmentManager fm = ((FragmentActivity) game.top()).getSupportFragmentManager();
        PersonalCenterFragment centre = (PersonalCenterFragment) fm.findFragmentByTag(PersonalCenterFragment.class.getName());

        // The account page (first tile) goes on top of the personal centre; back returns.
        ((GridView) game.shown("sdk7477_personal_center_grid")).performItemClick(null, 0, 0);
        game.await(() -> game.shown("sdk7477_account_logout") != null);
        assertTrue(centre.isHidden());
        // Two entries: the personal centre and the account page above it.
        assertEquals(2, fm.getBackStackEntryCount());
        game.tap("sdk_7477_head_close");
        game.await(() -> game.shown("sdk7477_personal_center_grid") != null);
        assertEquals(1, fm.getBackStackEntryCount());
        assertNull(fm.findFragmentByTag(AccountFragment.class.getName()));

        // The voucher page, started for a result, hands the chosen voucher back when it is popped.
        Starter starter = new Starter();
        centre.navigateTo(starter);
        // Lets the navigation commit before the starter launches the voucher page.
        game.run(300, () -> false);
        CoinBean coin = new CoinBean();
        coin.money = 50;
        // The request code 7477 comes back both as requestCode and as resultCode, as the two
        // assertions below expect.
        starter.startForResult(CashFragment.newInstance(coin), 7477);
        game.await(() -> game.shown("sdk7477_frag_cash_list") != null
                && ((ListView) game.shown("sdk7477_frag_cash_list")).getCount() > 0);
        ((ListView) game.shown("sdk7477_frag_cash_list")).performItemClick(null, 0, 0);
        game.await(() -> starter.data != null);
        assertEquals(7477, starter.request);
        assertEquals(7477, starter.result);
        assertEquals("30", ((CashBean) starter.data.getSerializable("FLAG_CASH")).getMinpaymoney());
        // After the pop the starter is shown again and the voucher page has left the fragment
        // manager.
        game.await(() -> !starter.isHidden() && fm.findFragmentByTag(CashFragment.class.getName()) == null);
    }
}
