/*
 * File helpers: deleting and sizing files while swallowing SecurityException, hashing contents
 * with MessageDigest, and turning bytes into hex-style strings. Failures come back as false, 0 or
 * null instead of exceptions.
 */
package com.daltedex.ads.naga.internal;

import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileHashUtils
{

	public static final char[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	/**
	 * False both when the file is missing and when deletion is refused.
	 */
	public static boolean deleteQuietly(@NonNull File file)
	{
		try
		{
			if (file.exists())
			{
				return file.delete();
			}
		} catch (SecurityException e)
		{}
		return false;
	}

	public static long sizeOf(File file)
	{
		try
		{
			return file == null || !file.exists()
					? 0 : file.length();
		} catch (SecurityException e)
		{}
		return 0L;
	}

	/**
	 * Feeds 8192-byte chunks into the digest until a read returns zero or less. A null or missing
	 * file, or any exception, yields null; an opened stream is always closed.
	 */
	public static byte[] digestFile(File file)
	{
		if (file == null || !file.exists())
		{
			return null;
		}

		MessageDigest messageDigest;
		FileInputStream is = null;
		try
		{
			messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
			if (messageDigest == null)
			{
				return null;
			}

			is = new FileInputStream(file);
			final byte[] buffer = new byte[8192];
			while (true)
			{
				final int length = is.read(buffer, 0, buffer.length);
				if (length > 0)
				{
					messageDigest.update(buffer, 0, length);
				} else
				{
					break;
				}
			}
			return messageDigest.digest();
		} catch (Exception e)
		{
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
				}
			}
		}
		return null;
	}

	/**
	 * Each byte becomes two characters of the decoded table, high nibble first: 0x3C gives indices
	 * 3 then 12. Null or empty input returns null.
	 */
	public static String toHex(byte[] bytes)
	{
		if (bytes == null || bytes.length == 0)
		{
			return null;
		}
		char[] digits = StringDecoder.decode("").toCharArray();
		char[] buf = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; ++i)
		{
			buf[i * 2 + 0] = digits[(bytes[i] & 0xff) >>> 4];
			buf[i * 2 + 1] = digits[bytes[i] & 0x0f];
		}
		return new String(buf);
	}

	/**
	 * Same layout with HEX_DIGITS: byte -1 gives v 255 and "ff". An empty array returns an empty
	 * string, unlike toHex.
	 */
	public static String toHexChars(byte[] bytes)
	{
		if (bytes == null)
		{
			return null;
		}
		final int offset = 0;
		final int length = bytes.length;
		if (offset + length > bytes.length)
		{
			return null;
		}
		final char[] hexChars = new char[length * 2];
		int j = 0;
		for (int i = offset; i < offset + length; i++)
		{
			int v = bytes[i] & 0xFF;
			hexChars[j++] = HEX_DIGITS[v >> 4];
			hexChars[j++] = HEX_DIGITS[v & 0xF];
		}
		return new String(hexChars, 0, hexChars.length);
	}

}
