/*
 * Stand-in for the FN platform SDK (com.lanvelor.fnsdk.core), the host that loads this SDK's
 * adapter; not available here.
 * What the game buys, as the host hands it to the adapter's pay.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public String uid;
    public String serverId;
    public String price;
    public String callbackInfo;
    public String level;
    public String roleName;
    public String roleId;
    public String productId;
    public String coinName;
    public String productDesc;
    public int rate;
}
