package app.pay.manager.state;

import android.app.Activity;

import app.pay.manager.sign.RequestSigner;
import app.pay.widget.LoadingDialog;

import com.ipaynow.plugin.manager.route.dto.RequestParams;

/**
 * The pay engine's state in this process. The check results that PayChecker caches (main thread,
 * permissions, clients, library) and the signer outlive a payment; clear() drops the state of one
 * payment: its params, order number and signature, its screen and the paying flag.
 */
public final class PayStateManager {
    private static final PayStateManager INSTANCE = new PayStateManager();

    private boolean pluginInited;
    private boolean mainThreadVerified;
    private boolean permissionChecked;
    private boolean clientChecked;
    private boolean dynamicLibLoaded;
    private boolean wechatInstalled;
    private boolean wechatChecked;
    private boolean qqInstalled;
    private boolean payReady;
    private RequestSigner signer;
    /** A loading dialog of the merchant's; none is set here, so the screens use their own. */
    private LoadingDialog loadingDialog;

    private RequestParams requestParams;
    private String orderNo;
    private String signature;
    private Activity activity;
    private boolean paying;

    public static PayStateManager getInstance() {
        return INSTANCE;
    }

    /** Starts the state of a new payment. */
    public void init() {
        clear();
    }

    public void clear() {
        requestParams = null;
        orderNo = null;
        signature = null;
        activity = null;
        paying = false;
        payReady = false;
    }

    public boolean isPluginInited() {
        return pluginInited;
    }

    public void setPluginInited(boolean pluginInited) {
        this.pluginInited = pluginInited;
    }

    public boolean isMainThreadVerified() {
        return mainThreadVerified;
    }

    public void setMainThreadVerified(boolean mainThreadVerified) {
        this.mainThreadVerified = mainThreadVerified;
    }

    public boolean isPermissionChecked() {
        return permissionChecked;
    }

    public void setPermissionChecked(boolean permissionChecked) {
        this.permissionChecked = permissionChecked;
    }

    /** Whether the params of this payment were handed to the state before its check. */
    public boolean needsRequiredParams() {
        return requestParams != null;
    }

    /** Whether the params held carry the order: app, order number and amount. */
    public boolean hasRequiredParams() {
        return requestParams != null && requestParams.appId != null && requestParams.mhtOrderNo != null
                && requestParams.mhtOrderAmt != null;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public RequestSigner getSigner() {
        return signer;
    }

    public void setSigner(RequestSigner signer) {
        this.signer = signer;
    }

    /** The clients (WeChat, QQ) are checked until one check has passed. */
    public boolean isClientCheckRequired() {
        return !clientChecked;
    }

    public void setClientChecked(boolean clientChecked) {
        this.clientChecked = clientChecked;
    }

    public void setWechatInstalled(boolean wechatInstalled) {
        this.wechatInstalled = wechatInstalled;
    }

    public void setWechatChecked(boolean wechatChecked) {
        this.wechatChecked = wechatChecked;
    }

    public void setQqInstalled(boolean qqInstalled) {
        this.qqInstalled = qqInstalled;
    }

    public void setPayReady(boolean payReady) {
        this.payReady = payReady;
    }

    public boolean isDynamicLibLoaded() {
        return dynamicLibLoaded;
    }

    public void setDynamicLibLoaded(boolean dynamicLibLoaded) {
        this.dynamicLibLoaded = dynamicLibLoaded;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** The order number and reserve sign the server gave at order init, chained. */
    public PayStateManager setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public PayStateManager setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSignature() {
        return signature;
    }
}
