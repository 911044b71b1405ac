/*
 * Checks a payment request step by step and then launches the payment-method screen.
 * verifyAndPrepare checks these in order: plugin initialization, calling thread, permissions,
 * required fields, channel support, WeChat and QQ clients, and loading of the dynamic library.
 * Most failures show an alert and return false. Several results are cached as flags in the
 * singleton PayStateManager, so later calls skip checks that already passed. On success, the
 * RequestParams are kept both in the inherited field and in the state manager. startPayActivity
 * sends that field to PayMethodActivity, so it should follow a successful verifyAndPrepare, or the
 * extra it sends is null.
 */
package payment.check;

import lib.payment.sdk.core.PayContext;
import app.pay.config.service.ChannelType;
import app.pay.sdk.constant.status.ErrorCode;
import lib.payment.sdk.engine.env.PayEnvironment;
import app.pay.sdk.net.api.model.PayEvent;
import app.pay.log.PayLogger;
import lib.payment.sdk.manager.loader.DynamicLibLoader;
import app.pay.manager.state.PayStateManager;
import app.pay.manager.sign.RequestSigner;
import app.pay.manager.report.EventReporter;
import lib.payment.sdk.util.AlertBuilder;
import lib.payment.sdk.util.RequestParser;
import lib.payment.sdk.device.info.DeviceInfo;
import payment.base.PayParamsBase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.RequestParams;
import com.ipaynow.plugin.presenter.PayMethodActivity;
import com.ipaynow.plugin.utils.StringUtils;

/**
 * 支付流程控制实现类
 */
public final class PayChecker extends PayParamsBase {
  /**
   * obj may be a request string to parse or a RequestParams object; any other type leaves the
   * previously held requestParams in place.
   */
  public final boolean verifyAndPrepare(final Context context, final Object obj) {
    PayEnvironment currentEnvironment = PayEnvironment.getInstance();
    PayStateManager stateManager = PayStateManager.getInstance();
    stateManager.init();
    // Set before any check, because every alert below is built on PayContext.context.
    PayContext.context = context;
    // An uninitialized plugin only logs here and reaches the final return false, with no alert.
    if (!stateManager.isPluginInited()) {// 首先判断是否已进行插件初始化
      Log.e("ipaynow", "未进行插件初始化");
    } else {
      PayLogger.info("已完成插件初始化方法");
      // Once a call passes on the main thread, the flag skips this test later; a failure stores
      // false, so the next call tests again.
      if (!stateManager.isMainThreadVerified()) {// 主线程调用校验
        if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
          PayLogger.info("主线程调用验证成功");
          stateManager.setMainThreadVerified(true);
        } else {
          AlertBuilder alertBuilder = new AlertBuilder(PayContext.context);
          alertBuilder.setMessage("请传入请在主线程调用插件").setStyle(1).build().show();
          PayLogger.error("主线程调用验证失败");
          stateManager.setMainThreadVerified(false);
          return false;
        }
      }
      // Permissions follow the same caching: true skips the check on later calls, and false forces
      // a recheck.
      if (!stateManager.isPermissionChecked()) {// 权限校验
        boolean hasPermissions = currentEnvironment.hasPermissions(context);
        if (!hasPermissions) {
          AlertBuilder alertBuilder = new AlertBuilder(PayContext.context);
          alertBuilder.setMessage("请传入请在AndroidManifest中添加所需权限").setStyle(1).build().show();
          PayLogger.error("权限验证校验失败");
          stateManager.setPermissionChecked(false);
          return false;
        }
        PayLogger.info("权限验证校验成功");
        stateManager.setPermissionChecked(true);
      }
      // When required params are needed but absent, the alert is shown and control falls to the
      // final return false.
      if (stateManager.needsRequiredParams() && !stateManager.hasRequiredParams()) {// 必填参数判断逻辑
        AlertBuilder alertBuilder = new AlertBuilder(PayContext.context);
        alertBuilder.setMessage("请传入必传参数后重试").setStyle(1).build().show();
        PayLogger.error("必填参数验证失败");
      } else {
        PayLogger.info("必填参数验证成功");
        if (obj instanceof String) {// 参数为字符串时处理逻辑
          // A string that fails to parse, or that parses without an order amount, is rejected
          // before any other field is examined.
          requestParams = RequestParser.parse((String) obj);
          if (requestParams == null || StringUtils.isBlank(requestParams.mhtOrderAmt)) {
            AlertBuilder alertBuilder = new AlertBuilder(PayContext.context);
            alertBuilder.setMessage("支付信息解析失败").setStyle(1).build().show();
            PayLogger.error("请求串转换失败");
            return false;
          }
          PayLogger.info("请求串转换成功");
        }
        if (obj instanceof RequestParams) {
          requestParams = (RequestParams) obj;
        }
        // 必填参数不完整的判断
        if (!stateManager.needsRequiredParams() && !(!StringUtils.isBlank(requestParams.appId)
        && 
          !StringUtils.isBlank(requestParams.mhtOrderNo)
        && 
          !StringUtils.isBlank(requestParams.mhtOrderName)
        && 
          !StringUtils.isBlank(requestParams.mhtOrderType)
        && 
          !StringUtils.isBlank(requestParams.mhtCurrencyType) 
        && 
          !StringUtils.isBlank(requestParams.mhtOrderAmt)
        && 
          !StringUtils.isBlank(requestParams.mhtOrderDetail)
        && 
          !StringUtils.isBlank(requestParams.mhtOrderStartTime) 
        && 
          !StringUtils.isBlank(requestParams.notifyUrl)
        && 
          !StringUtils.isBlank(requestParams.mhtCharset))) {
          // Reached only when the state manager does not demand params itself and any of the ten
          // fields is blank; for example, an empty notifyUrl alone fails.
          AlertBuilder alertBuilder = new AlertBuilder(PayContext.context);
          alertBuilder.setMessage("请传入必传参数后重试").setStyle(1).build().show();
          return false;
        }
        // Stored before the channel checks, so the state manager holds the params even if a later
        // check fails.
        stateManager.setRequestParams(requestParams);
        if (ChannelType.WECHAT_WAPORBANK_PAY.getCode().equals(requestParams.payChannelType)) {
          context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        }
        // The signer is built only once, from the first request's appId, channel type and device
        // data; later requests with another appId keep that signer.
        if (stateManager.getSigner() == null) {
          stateManager.setSigner(RequestSigner.create(requestParams.appId, requestParams.payChannelType,
            DeviceInfo.collect(context)));
        }
        // An unsupported channel shows an alert and reports PE012, then falls through to return
        // false.
        if (!PayEnvironment.isChannelSupported(requestParams.payChannelType)) {
          new AlertBuilder(PayContext.context).setMessage("未添加该支付渠道子包")
            .setStyle(1).build().show();
          EventReporter.getInstance().reportError(ErrorCode.PE012.name(), ErrorCode.PE012.getMessage());
          PayLogger.error("未添加" + requestParams.payChannelType + "渠道子包");
        } else {
          // Continues only in channel-free mode or when a channel type is given; otherwise it
          // shows an alert, reports PE013 and returns false.
          if (PayEnvironment.isChannelFree() || !StringUtils.isBlank(requestParams.payChannelType)) {
            if (PayEnvironment.isWeChatInstalled(PayContext.context) || !stateManager.isClientCheckRequired()) {
              PayLogger.error("微信客户端已安装");
              stateManager.setWechatInstalled(true);
            } else {
              String code = ChannelType.WECHAT_WAPORBANK_PAY.getCode();
              String channelType = requestParams.payChannelType;
              // A missing WeChat client blocks only the two WeChat channel codes, and shows no
              // alert. Other non-blank channels continue and leave the installed flag unchanged,
              // while a blank channel records false.
              if (code.equals(channelType) || ChannelType.WECHAT_PLUGIN_PAY.getCode().equals(channelType)) {
                EventReporter.getInstance().reportError(ErrorCode.PE007.name(), ErrorCode.PE007.getMessage());
                PayLogger.error("微信客户端未安装");
                stateManager.setWechatInstalled(false);
                return false;
              } else if (StringUtils.isBlank(requestParams.payChannelType)) {
                stateManager.setWechatInstalled(false);
              }
            }
            stateManager.setWechatChecked(true);
            // QQ works the same way. For example, with client checks required, no QQ installed and
            // the QQ_PAY code, it shows an alert, reports PE007 and returns false.
            if (PayEnvironment.isQqInstalled(context) || !stateManager.isClientCheckRequired()) {
              stateManager.setQqInstalled(true);
            } else if (ChannelType.QQ_PAY.getCode().equals(requestParams.payChannelType)) {
              AlertBuilder alertBuilder = new AlertBuilder(PayContext.context);
              alertBuilder.setMessage("QQ客户端未安装").setStyle(1).build().show();
              EventReporter.getInstance().reportError(ErrorCode.PE007.name(), ErrorCode.PE007.getMessage());
              stateManager.setQqInstalled(false);
              return false;
            } else if (StringUtils.isBlank(requestParams.payChannelType)) {
              stateManager.setQqInstalled(false);
            }
            stateManager.setClientChecked(true);
            stateManager.setPayReady(true);
            // The library load is attempted only while the cached flag is false; a failed load
            // stores false, so the next call retries.
            if (!stateManager.isDynamicLibLoaded()) {
              DynamicLibLoader.load();// 加载动态库文件
              if (!DynamicLibLoader.isLoaded()) {
                AlertBuilder alertBuilder = new AlertBuilder(PayContext.context);
                alertBuilder.setMessage("加载动态库失败").setStyle(1).build().show();
                stateManager.setDynamicLibLoaded(false);
                return false;
              }
            }
            // Also reached when the library was already loaded, which simply keeps the flag true.
            stateManager.setDynamicLibLoaded(true);
            PayLogger.info("校验通过");
            PayLogger.info(requestParams);
            stateManager.setRequestParams(requestParams);
            return true;
          } else {
            new AlertBuilder(PayContext.context)
              .setMessage("请添加视图控件子包/或传入非空支付渠道标识")
              .setStyle(1).build().show();
            EventReporter.getInstance().reportError(ErrorCode.PE013.name(), ErrorCode.PE013.getMessage());
          }
        }
      }
    }
    // The common exit for branches that only alert or log without returning.
    return false;
  }

  /**
   * Events are ignored by this controller.
   */
  @Override
  public final void onEvent(PayEvent event) {
  }

  public final void startPayActivity() {
    Intent intent = new Intent(PayContext.context, PayMethodActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("PRE_SIGN_STR", requestParams);
    intent.putExtras(bundle);
    PayContext.context.startActivity(intent);
  }
}
