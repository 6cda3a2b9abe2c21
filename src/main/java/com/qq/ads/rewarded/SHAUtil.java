/*
 * Hashes text to a lowercase hex SHA-256 string and builds identifiers from a key suffix, the
 * current millisecond time and a rolling three-digit counter kept in one static field. getSHA256
 * feeds UTF-8 bytes to MessageDigest and passes the digest to byte2Hex; getRandomStr does not
 * touch the hashing path.
 */
package com.qq.ads.rewarded;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SHAUtil {


    //0 ~ 999
    private static int mSequence = 0;

    /**
     * sha算法
     *
     * @param strText
     * @return SHA-256 十六进制字符串，异常时为空串
     */
    public static String getSHA256(String strText) {
        // 返回值
        String strResult = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // A null strText throws here and the catch below leaves the empty-string result.
            messageDigest.update(strText.getBytes(StandardCharsets.UTF_8));
            //字节数组转换为 十六进制 数
            strResult = byte2Hex(messageDigest.digest());
        } catch (Exception e) {
        }
        return strResult;
    }

    /**
     * 字节数组转换为 十六进制 数
     *
     * @param bytes
     * @return 十六进制字符串
     */
    private static String byte2Hex(byte[] bytes) {  // 字节数组转换为 十六进制 数
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so toHexString gives "ff"
            // rather than "ffffffff".
            tmp = Integer.toHexString(bytes[i] & 0xFF);  // 把字节转换为整型
            // For example, 0x0A gives "a" and is padded to "0a", so a 32-byte digest always
            // becomes 64 characters.
            if (tmp.length() == 1) {// 每个字节8位，转为16进制需补足2个16进制位
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * key 后10位 + 毫秒时间戳 + 三位自增序号（0 ~ 999 循环）
     */
    public static String getRandomStr(String key) {
        // A key of 10 characters or fewer is used whole; a 15-character key keeps only its last
        // 10.
        if (key.length() > 10) {
            key = key.substring(key.length() - 10);
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String randomStr = String.format("%03d", mSequence);
        mSequence++;
        // After 999 the counter wraps to 0, so the suffix runs 000 to 999 and then repeats.
        if (mSequence > 999) {
            mSequence = 0;
        }
        return key + timestamp + randomStr;


    }
}
