package com.bytedance.sdk.openadsdk.cache4;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

	private DigestUtils() {}

	private static final MessageDigest digest = createMessageDigest();

	private static MessageDigest createMessageDigest() {
		try {
			return MessageDigest.getInstance(StringDecoder.decode(""));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * 计算字符串的摘要值
	 * 
	 * @return 摘要的十六进制字符串; 无法计算或字符串为空时返回空字符串
	 */
	public static String hashString(String string) {
		if (digest != null && !TextUtils.isEmpty(string)) {
			byte[] bytes = string.getBytes(HttpUtils.charset);
			byte[] digests;
			synchronized (DigestUtils.class) {
				digests = digest.digest(bytes);
			}
			return bytesToHex(digests);
		}
		return "";
	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Encodes a byte array as an uppercase hexadecimal string
	 * 
	 * @param bytes
	 *            The byte array
	 * @return The string representation, or null for a null or empty array
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		int index = 0;
		char[] buffer = new char[bytes.length << 1];
		for (int i = 0; i < bytes.length; i++) {
			buffer[index++] = HEX_DIGITS[(bytes[i] & 0xF0) >> 4];
			buffer[index++] = HEX_DIGITS[bytes[i] & 0x0F];
		}
		return new String(buffer);
	}

}
