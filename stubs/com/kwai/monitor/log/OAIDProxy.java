// Stand-in for the Kuaishou ad-attribution SDK's OAID provider interface (not served publicly).
package com.kwai.monitor.log;

public interface OAIDProxy {

    String getOAID();
}
