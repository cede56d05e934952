/*
 * Computes message digests of strings and files and returns them as raw bytes, hex text or Base64
 * text. The four public string methods share MD5Bytes, which appends a fixed suffix to the input
 * before digesting it, and the Raw variants also pass the digest through transformBytes. The file
 * helpers stream a whole file through a DigestInputStream, and checkMd5StrAndFile compares a
 * digest of a given string with checkMd5's digest of a file. Failures surface differently:
 * MD5Bytes throws OfflineDataException, the file helpers log and return null or an empty string,
 * and getMD5 returns null.
 */
package com.daltedex.smartdialer.yellowpage.data.cipher;

import android.util.Base64;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.yellowpage.data.utils.ByteHexConvert;
import com.daltedex.smartdialer.yellowpage.data.utils.OfflineDataException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MD5Util {

	/**
	 * Hex of the suffixed digest after the XOR mask from transformBytes; a null input gives null
	 * instead of throwing.
	 */
	public static String MD5Raw(String input) throws OfflineDataException{
		byte[] mdBytes = MD5Bytes(input);
		if(mdBytes == null) return null;
		return ByteHexConvert.BytesToHex(transformBytes(mdBytes));
	}
	public static byte[] MD5RawToBytes(String input) throws OfflineDataException{
		byte[] mdBytes = MD5Bytes(input);
		if(mdBytes == null) return null;
		return transformBytes(mdBytes);
	}
	public static String MD5(String input) throws OfflineDataException{
		byte[] mdBytes = MD5Bytes(input);
		if(mdBytes == null) return null;
		return ByteHexConvert.BytesToHex(mdBytes);
	}
	/**
	 * Returns the unmasked suffixed digest, passing a null from MD5Bytes through unchanged.
	 */
	public static byte[] MD5ToBytes(String input) throws OfflineDataException{
		byte[] mdBytes = MD5Bytes(input);
		if(mdBytes == null) return null;
		return mdBytes;
	}
	private static byte[] MD5Bytes(String input) throws OfflineDataException{
		if(input == null) return null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("");
			// The suffix makes these digests differ from a digest of the bare input, so they do
			// not match getMD5 or checkMd5StrAndFile for the same string; getBytes uses the
			// default charset.
			md.update((input+"m_d_5_suffix").getBytes());
			byte[] mdBytes = md.digest();
			return mdBytes;
		} catch (NoSuchAlgorithmException e) {
			throw new OfflineDataException("md5 no such algorithm");
		}
	}
	
	// XORs even-indexed bytes with 20 and odd-indexed bytes with 14
	private static byte[] transformBytes(byte[] input){
		byte[] output = new byte[input.length];
		// Steps by two and writes index i+1 on each pass, so it expects an even-length array such
		// as a digest; for example, 0x00 at index 0 becomes 0x14 and 0x00 at index 1 becomes 0x0E.
		for(int i=0; i<input.length; i+=2){
			output[i] = (byte)(input[i] ^ 20);
			output[i+1] = (byte)(input[i+1] ^ 14);
		}
		return output;
	}
	/**
	 * Digests the whole file and returns it as Base64 with Base64.DEFAULT, which appends a
	 * trailing newline; any error is logged and an empty string is returned.
	 */
	public static String checkMd5Base64(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			MessageDigest md5 = java.security.MessageDigest.getInstance("");

			// 对源文件进行散列并创建摘要流
			DigestInputStream dis = new DigestInputStream(fis, md5);
			// The loop body is empty because each read feeds the bytes into the digest; the loop
			// stops when read returns -1 at end of file.
			byte[] buffer = new byte[4096];

			// 读取文件
			while (dis.read(buffer) > 0)
				;

			byte[] digest = dis.getMessageDigest().digest();

			String base64 = Base64.encodeToString(digest, Base64.DEFAULT);
			return base64;
		} catch (FileNotFoundException e) {
			TLog.printStackTrace(e);
		} catch (IOException e) {
			TLog.printStackTrace(e);
		} catch (NoSuchAlgorithmException e) {
			TLog.printStackTrace(e);
		} finally {
			// Closes the file stream on both success and failure paths; an error while closing is
			// logged, not thrown.
			try{
                fis.close();
            }catch(Exception e){
                TLog.printStackTrace(e);
            }
		}
		return "";
	}

	/**
	 * Uses the same streaming digest as checkMd5Base64, but takes a path and returns the raw
	 * digest bytes, or null after a logged error.
	 */
	public static byte[] checkMd5(String url) {
		FileInputStream fis = null;
		try {
			File file = new File(url);
			fis = new FileInputStream(file);
			MessageDigest md5 = java.security.MessageDigest.getInstance("");

			// 对源文件进行散列并创建摘要流
			DigestInputStream dis = new DigestInputStream(fis, md5);
			byte[] buffer = new byte[4096];

			// 读取文件
			while (dis.read(buffer) > 0)
				;

			byte[] digest = dis.getMessageDigest().digest();
			return digest;
		} catch (FileNotFoundException e) {
			TLog.printStackTrace(e);
		} catch (IOException e) {
			TLog.printStackTrace(e);
		} catch (NoSuchAlgorithmException e) {
			TLog.printStackTrace(e);
		} finally {
			try{
                fis.close();
            }catch(Exception e)
            {
                TLog.printStackTrace(e);
            }
		}
		return null;
	}

	/**
	 * md5str is hashed itself rather than parsed as a stored digest, so the result is true only
	 * when the file hashes to the same bytes as that string; both sides are Base64-encoded before
	 * the comparison, and any exception is logged and gives false.
	 */
	public static boolean checkMd5StrAndFile(String md5str, String url)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("event", "");

		byte[] md5bytes = null;
		try
		{
			md5bytes = MessageDigest.getInstance("").digest(
					md5str.getBytes());
			byte[] filematch =  checkMd5(url);

			String md5 = Base64.encodeToString(md5bytes, 0);
			String fileMd5 = Base64.encodeToString(filematch, 0);
			boolean result = md5.equals(fileMd5);
			params.put("event_multi_media_temp_path_value", result ? 0 : 1);
			return result;
		}
		catch (Exception e)
		{
			TLog.printStackTrace(e);
			params.put("event_multi_media_temp_path_value", 2);
			return false;
		}
	}

    /**
     * Digests the input without the suffix and builds lowercase hex by hand. Adding 0x100 forces
     * three hex digits and substring(1) keeps the last two, so 0x0A becomes 0x10A, then "10a",
     * then "0a"; a null info reaches the generic catch and gives null.
     */
    public static String getMD5(String info){
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("");
            md5.update(info.getBytes());
            byte[] encryption = md5.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++){
                strBuf.append(Integer.toString((encryption[i] & 0xff) + 0x100, 16)
                        .substring(1));
            }

            return strBuf.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
