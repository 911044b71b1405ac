/*
 * Checks that SignUtil.sign, given three parameters and the secret "key", returns one fixed
 * lowercase hex MD5 digest.
 */
package net.jalvovia.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignUtilTest {

    @Test
    public void signIsMd5OfValuesInKeyOrderPlusSecret() {
        // A HashMap keeps no insertion order, so a match shows that sign puts the keys in order
        // itself.
        Map<String, String> params = new HashMap<>();
        params.put("uid", "42");
        params.put("gid", "10001");
        params.put("time", "1700000000");
        // sorted keys gid, time, uid: "10001" + "1700000000" + "42" + "key"
        // md5("10001170000000042key"), computed with md5sum
        assertEquals("3c7e19690d94a3447682734026450604", SignUtil.sign(params, "key"));
    }
}
