/*
 * Stand-in for the FN platform SDK (com.lanvelor.fnsdk.core), the host that loads this SDK's
 * adapter; not available here.
 * Listener type passed to invoke.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
}
