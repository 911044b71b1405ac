/*
 * Subclass of PayMethodUIHandler whose constructor hands the given PayMethodUI to the superclass;
 * it declares no members of its own.
 */
package app.pay.ui;

import com.ipaynow.plugin.presenter.PayMethodActivity;
import com.ipaynow.plugin.view.template.layout.PayMethodUI;
import com.ipaynow.plugin.view.template.layout.PayMethodUIHandler;

public final class PayMethodLayout
        extends PayMethodUIHandler {

    public PayMethodLayout(PayMethodActivity activity, PayMethodUI ui) {
        super(ui);
    }
}
