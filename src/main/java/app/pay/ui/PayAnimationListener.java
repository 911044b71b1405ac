/*
 * When the attached animation ends, reports the payment as cancelled, clears the shared pay state
 * and closes every pay activity; start and repeat events do nothing.
 */
package app.pay.ui;

import app.pay.manager.report.EventReporter;
import app.pay.manager.state.PayStateManager;

import android.view.animation.Animation;

import com.ipaynow.plugin.presenter.PayMethodActivity;

public final class PayAnimationListener
        implements Animation.AnimationListener {

    public final PayMethodActivity activity;

    public PayAnimationListener(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The end callback fires after the last repeat, so an animation set to repeat forever
        // never triggers this cancel.
        EventReporter.getInstance().reportCancel();
        PayStateManager.getInstance().clear();
        this.activity.finishAll();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
