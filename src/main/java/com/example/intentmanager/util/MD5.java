/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as uppercase hex.
 */
package com.example.intentmanager.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要：返回32位大写十六进制字符串（按UTF-8编码取字节）。同一个对象可以连续使用。
 */
public class MD5 {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public String getMD5ofStr(String inbuf) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] digest = md.digest(inbuf.getBytes(StandardCharsets.UTF_8));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // Each byte becomes two characters, high nibble first; masking with 0x0f removes sign
            // extension, e.g. byte -1 gives "FF".
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
