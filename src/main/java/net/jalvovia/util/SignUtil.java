/*
 * Signs a parameter map by joining its values in sorted key order, appending a secret and taking
 * the MD5 hex. Also derives MD5 values from the app's signing certificate and package name.
 */
package net.jalvovia.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {
    public static String sign(Map<String, String> params, String secret){
        return signExcluding(params, secret, new ArrayList<String>());
    }

    // 按键名排序拼接参数值,末尾追加secret后取MD5
    public static String signExcluding(Map<String, String> params, String secret, List<String> excludedParamNames){
        if(null != params){
            // A null map and an empty map both give null.
            if(params.size() <= 0){
                return null;
            }
            StringBuffer buffer = new StringBuffer();
            List<String> keysList = new ArrayList<String>(params.keySet());
            // Natural String order is case-sensitive, so "B" sorts before "a". Keys are not part
            // of the input: {b=2, a=1} with secret s hashes "12s".
            Collections.sort(keysList);
            for(int i = 0; i < keysList.size(); i++){
                if(excludedParamNames.contains(keysList.get(i))){
                    continue;
                }else{
                    // A null value is appended as the text null.
                    buffer.append(params.get(keysList.get(i)));
                }
            }
            return Md5Util.md5(buffer.append(secret).toString());
        }
        return null;
    }

    // MD5 of the app's signing certificate, "" when it can't be read
    public static String getSignature(Context context) {
        try {
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            return Md5Util.toHex(MessageDigest.getInstance("MD5").digest(cert));
        } catch (Exception e) {
            return "";
        }
    }

    // MD5 of the package name joined with the certificate's MD5
    public static String getSignToken(Context context) {
        // When the certificate can't be read, this hashes the package name alone.
        return Md5Util.md5(context.getPackageName() + getSignature(context));
    }
}
