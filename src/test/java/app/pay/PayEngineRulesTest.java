/*
 * Robolectric tests of the pay engine's result rules, each judged by what EventReporter hands the
 * merchant's receiver. One maps Alipay result statuses through PayMessageHandler to respCode,
 * errorCode and respMsg. One feeds WeChatResultHandler trade-query outcomes and checks both the
 * delivered result and that the screen finishes. One checks that PayChecker refuses an order
 * lacking a required field and shows an alert, yet accepts the full order.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import app.pay.manager.report.EventReporter;
import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.constant.status.ErrorCode;
import app.pay.sdk.constant.status.ResultStatus;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.ui.PayMessageHandler;
import app.pay.wxnotify.tasks.WeChatResultHandler;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.presenter.PayMethodActivity;
import payment.check.PayChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** The pay engine's rules that need no server: result mapping, the WeChat query's end, the order check. */
@RunWith(RobolectricTestRunner.class)
public class PayEngineRulesTest {

    /** What the merchant's receiver gets from EventReporter while {@code report} runs. */
    private static ResponseParams delivered(Runnable report) {
        // A one-slot array, because the lambda can only capture an effectively final holder and
        // write into it.
        ResponseParams[] got = new ResponseParams[1];
        EventReporter.getInstance().setReceiver(r -> got[0] = r);
        report.run();
        // Runs whatever report posted to the main looper, so a result delivered that way is in the
        // slot before it is read; null means nothing was delivered.
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    @Test
    public void alipayStatusesReachTheMerchantAsRespCodes() {
        PayMessageHandler handler = new PayMessageHandler(new PayMethodActivity());
        // Columns are the status, then the expected respCode, errorCode and respMsg; e.g. 9000
        // gives 00 with no error, 6001 gives 02, and 7000 gives 03 with PE010's message but no
        // error code.
        String[][] cases = {
                {"9000", "00", null, null},
                {"6001", "02", null, null},
                {"6002", "01", "PE002", ErrorCode.PE002.getMessage()},
                {"4000", "01", "PE004", ErrorCode.PE004.getMessage()},
                {"8000", "01", "PE004", ErrorCode.PE004.getMessage()},
                {"7000", "03", null, ErrorCode.PE010.getMessage()},
        };
        for (String[] c : cases) {
            Message message = Message.obtain();
            // The handler finds the status in a map in message.obj under the key resultStatus.
            message.obj = Collections.singletonMap("resultStatus", c[0]);
            ResponseParams r = delivered(() -> handler.handleMessage(message));
            // The status is passed as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], r.respCode);
            assertEquals(c[0], c[2], r.errorCode);
            assertEquals(c[0], c[3], r.respMsg);
        }
    }

    @Test
    public void weChatTradeQueryEndsThePaymentAndItsScreen() {
        // Columns are tradeStatus, expected respCode and respMsg; a null status is sent with a
        // network-timeout status and is the only case expecting error code PE002.
        Object[][] cases = {
                {"A001", "00", null},
                {"A003", "02", null},
                {"A004", "02", null},
                {"A002", "01", "查询失败"},
                {null, "01", "微信交易查询超时"},
        };
        for (Object[] c : cases) {
            // A new screen for each case, since every case is expected to finish the screen it ran
            // on.
            WeChatNotifyActivity screen = Robolectric.buildActivity(WeChatNotifyActivity.class,
                    new Intent().putExtra("payVoucher", "weixin://wap/pay?prepayid%3Dwx1")).create().get();
            PayEvent event = new PayEvent(FunctionCode.QUERY_SK001_RESULT, "");
            event.status = c[0] == null ? ResultStatus.HANDLE_NET_TIME_OUT : ResultStatus.HANDLE_SUCCESS;
            event.data.put("tradeStatus", c[0]);
            ResponseParams r = delivered(() -> new WeChatResultHandler(screen).dispatch(event));
            assertEquals(c[1], r.respCode);
            assertEquals(c[2], r.respMsg);
            assertEquals(c[0] == null ? "PE002" : null, r.errorCode);
            // Every outcome, the timeout included, must close the screen.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void payCheckerRefusesAnOrderWithARequiredFieldMissing() {
        // On a device, the main thread is named "main".
        Thread.currentThread().setName("main");
        // setup runs the activity through to resumed, so it can show the alert checked below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IpaynowPlugin.getInstance().init(activity);
        String order = "appId=7477&mhtOrderNo=o1&mhtOrderName=gems&mhtOrderType=01&mhtCurrencyType=156&mhtOrderAmt=600"
                + "&mhtOrderDetail=gems&mhtOrderStartTime=20250101120000&notifyUrl=https://n.example/notify"
                + "&mhtCharset=UTF-8&payChannelType=11";
        // Blanking the URL leaves notifyUrl present but empty, which must fail the check and raise
        // the alert asserted next.
        assertFalse(new PayChecker().verifyAndPrepare(activity, order.replace("https://n.example/notify", "")));
        assertEquals("请传入必传参数后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The same order with notifyUrl filled passes, so only that field caused the refusal
        // above.
        assertTrue(new PayChecker().verifyAndPrepare(activity, order));
    }
}
