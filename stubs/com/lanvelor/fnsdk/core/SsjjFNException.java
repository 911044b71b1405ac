/*
 * Stand-in for the FN platform SDK (com.lanvelor.fnsdk.core), the host that loads this SDK's
 * adapter; not available here.
 * Error handed to the host's listeners.
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {

    public SsjjFNException(String message) {
        super(message);
    }
}
