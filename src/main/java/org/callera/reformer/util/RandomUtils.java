/*
 * Generates random strings from characters picked by means of an MD5 digest of a seed string,
 * which by default is a random UUID.
 */
package org.callera.reformer.util;

import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.digest.DigestUtil;

import java.util.UUID;

import org.callera.reformer.constant.CommonConstant;

/**
 * 继承hutool中的随机数工具
 */
public class RandomUtils extends RandomUtil {

    private RandomUtils(){}

    /**
     * @Description: 基于随机UUID生成指定长度的随机字符串
     * @Param:  int length 指定随机数长度
     * @Return: java.lang.String
     */
    public static String randomStr(int length){
        return randomStr(UUID.randomUUID().toString(),length);
    }

    /**
     * @Description: 根据字符串的md5摘要生成指定长度的随机字符串
     * @Param:  str 指定字符串,例UUID.randomUUID().toString()
     *          length 指定随机数长度
     * @Return: java.lang.String
     */
    public static String randomStr(String str,int length){
        // Each character takes the high four bits of a randomly chosen digest byte as an index
        // into VERIFY_CODES; for example, byte 0xA3 gives 10, which is 'A', so only
        // "1234567890ABCDEF" can appear. A negative length throws from the StringBuilder
        // constructor.
        byte[] bytes = DigestUtil.md5(str);
        char[] HEX_DIGITS = CommonConstant.VERIFY_CODES.toCharArray();
        StringBuilder ret = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int index = randomInt(bytes.length);
            ret.append(HEX_DIGITS[(bytes[index] >> 4) & 0x0f]);
        }
        return ret.toString();
    }

}
