/*
 * Base activity for the pay screens. Each instance adds itself to the static activities map keyed
 * by its class, so finishAll can close every tracked screen at once, and removes itself on
 * destroy. onCreate fixes the setup order: register, hand this activity to PayStateManager, show
 * the loading dialog, then run the subclass hooks initParams, initPayFlow and initViews. onDestroy
 * dismisses the dialog, resets the paying flag and calls releaseResources before the framework
 * teardown.
 */
package app.pay.ui;

import app.pay.config.PayConfig;
import app.pay.log.PayLogger;
import app.pay.manager.state.PayStateManager;
import app.pay.ui.control.PayFlowController;
import app.pay.util.ActivityMonitor;
import app.pay.widget.DefaultLoadingDialog;
import app.pay.widget.LoadingDialog;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 支付向控制台基类
 */
public abstract class PayBaseActivity extends Activity implements PayFlowController {

    /**
     * 支付界面加载框
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Keyed by class, so at most one instance per activity class is tracked, and a second instance
     * of the same class replaces the first entry.
     */
    public static HashMap activities = new HashMap(3);

    /**
     * 关闭全部页面
     */
    public void finishAll() {
        // finish only asks for destruction. onDestroy runs after this loop and the clear below, so
        // the map is not changed during iteration, and its later lookup finds nothing to remove.
        Iterator it = activities.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            PayLogger.info("" + ((PayBaseActivity) entry.getValue()).getLocalClassName());
            ((PayBaseActivity) entry.getValue()).finish();
        }
        activities.clear();
    }

    public void showLoading() {
        // Uses a dialog supplied through PayStateManager if one is set, otherwise creates the
        // default one. Either way, the field ends up pointing at the dialog that is shown.
        if (PayStateManager.getInstance().getLoadingDialog() == null) {
            loadingDialog = new DefaultLoadingDialog(PayBaseActivity.this);
        } else {
            loadingDialog = PayStateManager.getInstance().getLoadingDialog();
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    /**
     * 支付界面进入
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the subclass hooks run, so a finishAll triggered from any of them
        // already includes this screen.
        activities.put(this.getClass(), this);

        PayStateManager.getInstance().setActivity(this);
        PayLogger.info(this.getClass() + "");
        //加载框
        showLoading();


        // initParams, initPayFlow and initViews run in this order, after loadingDialog has been
        // set, so each hook can use it.
        initParams();

        initPayFlow();

        initViews();

        // Zero for both animation resources means the opening transition is not animated.
        overridePendingTransition(0, 0);

        if (PayConfig.monitorEnabled)
            ActivityMonitor.getInstance(this).watch(this);
    }

    @Override
    public void onDestroy() {
        // Removes the entry only if it still points at this instance. An entry for a newer
        // instance of the same class, or a map already cleared by finishAll, is left alone.
        if (activities.get(this.getClass()) == this) {
            activities.remove(this.getClass());
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        //设置支付中标识为false
        PayStateManager.getInstance().setPaying(false);

        // By this point the paying flag has been reset on every destroy, including screens closed
        // by finishAll, before subclass cleanup runs.
        releaseResources();

        super.onDestroy();
    }

    /**
     * 初始化界面参数
     */
    public abstract void initParams();

    public abstract void initViews();

    /**
     * 初始化支付流程
     */
    public abstract void initPayFlow();

    public abstract void releaseResources();

}
