/*
 * Base for the pay flow steps. The constructor stores the controller and the loading dialog, takes
 * the shared dispatcher and signer singletons, and registers this object with the dispatcher as
 * its PayResponseCallback. Subclasses provide onResponse. Each request method builds a payload
 * string: send uses plain JSON, and the other three use signer output. It then hands the payload
 * to dispatcher.send under the remote service type with its own function code. Registration
 * happens in the constructor, so it is done before any request can be sent.
 */
package app.pay.flow;

import app.pay.sdk.constant.function.FunctionCode;
import app.pay.sdk.constant.function.ServiceType;
import app.pay.flow.callback.PayResponseCallback;
import app.pay.log.PayLogger;
import app.pay.manager.dispatch.PayRequestDispatcher;
import app.pay.manager.sign.RequestSigner;
import app.pay.ui.control.PayFlowController;
import app.pay.util.ParamsJsonWriter;
import app.pay.widget.LoadingDialog;

import com.ipaynow.plugin.manager.route.dto.RequestParams;

import org.json.JSONObject;

/**
 * 支付流程控制基类
 */
public abstract class PayRequestBase implements PayResponseCallback {

    /**
     * 支付加载框
     */
    public LoadingDialog loadingDialog = null;

    /**
     * 流程控制器
     */
    public PayFlowController flowController = null;

    /**
     * 签名，解签
     */
    public RequestSigner signer = null;

    /**
     * 请求调度器
     */
    public PayRequestDispatcher dispatcher = null;

    public PayRequestBase(PayFlowController controller, LoadingDialog dialog) {
        this.flowController = controller;
        this.loadingDialog = dialog;

        dispatcher = PayRequestDispatcher.getInstance();
        signer = RequestSigner.getInstance();

        // Registering here hands out a reference to this object before any subclass constructor
        // body has run.
        dispatcher.register(this);
    }

    /**
     * 发送支付请求
     *
     * @param paramMap
     */
    public void send(RequestParams paramMap) {
        JSONObject data = new JSONObject();
        // Copies the request parameters into the JSON object, and the dispatcher receives only its
        // string form.
        ParamsJsonWriter.write(paramMap, data);
        dispatcher.send(ServiceType.REMOTE_SERVICE, FunctionCode.SK001, loadingDialog, data.toString());
    }

    /**
     * 查询订单状态请求
     */
    public void queryResult(String orderNo, String signature) {
        // The signer builds the query payload string from the order number and signature, and the
        // payload is logged before it is sent.
        String data = signer.signQuery(orderNo, signature);
        PayLogger.debug("" + data);
        // Passes null where the other requests pass loadingDialog, so the status query goes out
        // without the dialog.
        dispatcher.send(ServiceType.REMOTE_SERVICE, FunctionCode.QUERY_SK001_RESULT, null, data);
    }

    /**
     * 订单初始化请求
     *
     * @param requestData
     */
    public void initOrder(String requestData) {
        String data = signer.signOrder(requestData);
        PayLogger.debug("" + data);
        dispatcher.send(ServiceType.REMOTE_SERVICE, FunctionCode.ORDER_INIT, loadingDialog, data);
    }

    /**
     * 凭证获取
     *
     * @param appId
     * @param orderNo
     * @param orderSysReserveSign
     * @param payType
     */
    public void getVoucher(String appId, String orderNo, String orderSysReserveSign, String payType) {
        // All four values are signed into one payload. PayEventAdapter.onSuccess supplies the
        // order number and reserve sign from a previous response's data.
        String data = signer.signVoucher(appId, orderNo, orderSysReserveSign, payType);
        PayLogger.debug("" + data);
        dispatcher.send(ServiceType.REMOTE_SERVICE, FunctionCode.VOUCHER_GET, loadingDialog, data);
    }
}
