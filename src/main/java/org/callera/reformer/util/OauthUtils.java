/*
 * Builds and reads HTTP Basic client credentials. getBasicClient joins the id and secret with a
 * colon, Base64-encodes them and prefixes "Basic "; getClientInfo strips the prefix and reverses
 * the encoding through decode.
 */
package org.callera.reformer.util;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * OAuth2认证相关
 */
public class OauthUtils {

    private OauthUtils(){

    }

    public static String getBasicClient(String clientId,String clientSecret){
        String cipher =  encoder(clientId,clientSecret);
        return StrUtil.concat(true,"Basic ",cipher);
    }

    public static String[] getClientInfo(String basic){
        // Returns null for blank input or when the input lacks the case-exact "Basic " prefix.
        if( (StrUtil.isBlank(basic)) || ( ! StrUtil.startWith(basic,"Basic ") ) ) {
            return null;
        }
        String cipher = StrUtil.replace(basic,"Basic ","");
        return decode(cipher);
    }

    public static String encoder(String... str){
        if(ObjectUtil.isNull(str)){
            return null;
        }
        String client = StrUtil.join(":", str);
        return new String(Base64.getEncoder().encode(client.getBytes(StandardCharsets.UTF_8)),StandardCharsets.UTF_8);
    }

    public static String[] decode(String cipher){
        String s = new String(Base64.getDecoder().decode(cipher.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        // Splits on every colon: for example, "YTpi" decodes to "a:b" and gives [a, b], while a
        // secret containing a colon gives more than two parts.
        return StrUtil.split(s,":");
    }

}
