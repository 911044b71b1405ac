/*
 * A serializable purchase record. The game fills its own order ID, product, price, count, amount,
 * currency and pass-through extras, and the server fills its order ID and pay channel.
 * AnalysisHelper.onPayment reads the amount, product, currency, pay channel and server order ID,
 * and logs toString before reporting.
 */
package com.lanrenia.sdk.api.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    /**
     * Default for payChannel. onPayment maps the channel through PayChannels.getPayChannel for the
     * Toutiao event and sends it to GDT as decimal text, so this default becomes "7477".
     */
    public static final int PAY_CHANNEL_7477 = 7477;//7477支付
    /**
     * Default for itemTypes: the same number, held as a String.
     */
    public static final String PAY_ITEM_TYPE_7477 = "7477";//7477支付

    /**
     * 游戏开发商订单号
     */
    public String cPOrderID = "";

    /**
     * 商品在平台标识
     */
    public String productID = "";

    /**
     * 商品名称
     */
    public String productName = "";

    /**
     * 商品描述
     */
    public String productDesc = "";

    /**
     * 商品类型
     */
    public String itemTypes = PAY_ITEM_TYPE_7477;

    /**
     * 人民币单价，单位为元，精确到小数点后2位。
     */
    public double price = 0;

    /**
     * 商品数量
     */
    public int count = 0;

    /**
     * 订单总金额，精确到小数点后2位
     */
    public double amount = 0;

    /**
     * 游戏中的兑换比例
     */
    public int exchangeRate = 1;

    /**
     * 货币代码
     */
    public String currencyCode = "";


    /**
     * 货币名称
     */
    public String currencyName = "";

    /**
     * 订单透传参数
     */
    public String extrasParams = "";


    /*---以下字段是服务器产生的数据---*/

    /**
     * 服务器订单号
     */
    public String sPOrderID = "";

    /**
     * 订单支付渠道
     */
    public int payChannel = PAY_CHANNEL_7477;

    /**
     * The amount is never computed from price times count; only what the caller set is used.
     * onPayment truncates it to int for Toutiao and GDT, so 6.99 is reported as 6. AnalyAgent gets
     * it as text ("6.99") and Kuaishou gets the full double.
     */
    public double getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    /**
     * Starts at 1, while price, count and amount start at 0.
     */
    public int getExchangeRate() {
        return exchangeRate;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public String getItemTypes() {
        return itemTypes;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public double getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * 游戏开发商订单号
     */
    public String getcPOrderID() {
        return cPOrderID;
    }

    /**
     * onPayment hands this server order ID to AnalyAgent; the game's cPOrderID is not sent by that
     * method.
     */
    public String getsPOrderID() {
        return sPOrderID;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setcPOrderID(String cPOrderID) {
        this.cPOrderID = cPOrderID;
    }

    public void setsPOrderID(String sPOrderID) {
        this.sPOrderID = sPOrderID;
    }


    @Override
    public String toString() {
        // Lists every field in declaration order. Doubles print in Java's default form, so an
        // amount of 6 logs as 6.0.
        return "OrderInfo{" +
                "cPOrderID='" + cPOrderID + '\'' +
                ", productID='" + productID + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", itemTypes='" + itemTypes + '\'' +
                ", price=" + price +
                ", count=" + count +
                ", amount=" + amount +
                ", exchangeRate=" + exchangeRate +
                ", currencyCode='" + currencyCode + '\'' +
                ", currencyName='" + currencyName + '\'' +
                ", extrasParams='" + extrasParams + '\'' +
                ", sPOrderID='" + sPOrderID + '\'' +
                ", payChannel=" + payChannel +
                '}';
    }
}
