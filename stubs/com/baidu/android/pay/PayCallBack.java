/*
 * Stand-in for the Baidu wallet SDK's pay callback (see BaiduPay); the engine's BaiduPayCallback
 * implements it and declares no methods, so it has none.
 */
package com.baidu.android.pay;

public interface PayCallBack {
}
