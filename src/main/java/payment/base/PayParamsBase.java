/*
 * Abstract flow controller base that gives subclasses one shared, mutable request-parameters
 * field.
 */
package payment.base;

import app.pay.ui.control.PayFlowController;

import com.ipaynow.plugin.manager.route.dto.RequestParams;

/**
 * 持有支付请求参数的基类
 */
public abstract class PayParamsBase implements PayFlowController {
  public RequestParams requestParams;
}
