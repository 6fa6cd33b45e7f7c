/*
 * Thin wrappers over java.util.Base64 for the standard and URL-safe alphabets, in byte form and as
 * UTF-8 strings, with the string methods delegating to the byte ones. Empty input short-circuits:
 * the byte methods hand back the same empty array, and the string forms give "" or a new empty
 * array. Null input throws.
 */
package com.yt.xianxuan.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 封装一些常用的Base64转换
 */
public abstract class Base64Utils {

    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * 对字节数据采用Base64进行编码
     *
     * @return 字节数据
     */
    public static byte[] encode(byte[] bytes) {
        if (bytes.length == 0) return bytes;
        // Output is four characters for each started 3-byte group, padded with '=', so 16 bytes
        // become 24 characters.
        return Base64.getEncoder().encode(bytes);
    }

    /**
     * 对字节数据采用Base64进行解码
     *
     * @return 字节数据
     */
    public static byte[] decode(byte[] bytes) {
        if (bytes.length == 0) return bytes;
        // Throws IllegalArgumentException for characters outside the standard alphabet or for bad
        // padding; AESUtil.decrypt catches this.
        return Base64.getDecoder().decode(bytes);
    }

    /**
     * 对字节数据采用Base64-URI进行编码
     *
     * @return 字节数据
     */
    public static byte[] encodeUrlSafe(byte[] bytes) {
        if (bytes.length == 0) return bytes;
        return Base64.getUrlEncoder().encode(bytes);
    }

    /**
     * 对字节数据采用Base64-URI进行解码
     *
     * @return 字节数据
     */
    public static byte[] decodeUrlSafe(byte[] bytes) {
        if (bytes.length == 0) return bytes;
        return Base64.getUrlDecoder().decode(bytes);
    }

    /**
     * 对字节数据采用Base64进行编码然后转为字符串
     * <p>
     * 使用默认编码格式 UTF_8
     *
     * @return 字符串
     */
    public static String encodeToString(byte[] bytes) {
        if (bytes.length == 0) return "";
        return new String(encode(bytes), DEFAULT_CHARSET);
    }

    /**
     * 对字符串采用Base64解码为字节数据
     * <p>
     * 使用默认编码格式 UTF_8
     *
     * @return 字节数据
     */
    public static byte[] decodeFromString(String str) {
        if (str.isEmpty()) return new byte[0];
        return decode(str.getBytes(DEFAULT_CHARSET));
    }

    /**
     * 对字节数据采用Base64-URI进行编码然后转为字符串
     * <p>
     * 使用默认编码格式 UTF_8
     *
     * @return 字符串
     */
    public static String encodeToUrlSafeString(byte[] bytes) {
        // There is no empty check here, but encodeUrlSafe returns the empty array unchanged, which
        // still yields "".
        return new String(encodeUrlSafe(bytes), DEFAULT_CHARSET);
    }

    /**
     * 对字符串采用Base64-URI解码为字节数据
     * <p>
     * 使用默认编码格式 UTF_8
     *
     * @return 字节数据
     */
    public static byte[] decodeFromUrlSafeString(String str) {
        return decodeUrlSafe(str.getBytes(DEFAULT_CHARSET));
    }

}
