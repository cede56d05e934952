/*
 * Downloads the body of an HTTP URL with HttpURLConnection, either as text or as raw bytes, under
 * several retry policies. fetchString and downloadBytesWithBackoff clamp their retry count and
 * delay, then open fresh connections in a loop until a 200 response is read or retries run out.
 * downloadBytesRetry and downloadBytesAttempts repeat downloadBytes or downloadBytesWithBackoff
 * until one returns non-null. Every body is read through readBytes, and no state is shared between
 * calls.
 */
package cn.jpush.android.net;

import cn.jpush.android.helper.Logger;
import cn.jpush.android.t.f;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class HttpDownloader {

	/** In-memory decoded text from a URL, or {@code null} if all attempts fail. */
	public static String fetchString(String url,  int attempt,  long delay) {
		Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + url);
		String result = null;
		int responseCode = -1;
		int iCount = 0;
		// Out-of-range inputs fall back to defaults: attempt 0 or 11 becomes 1, and delay 100 or
		// 90000 becomes 2000 ms.
		int maxRetry = (attempt < 1 || attempt > 10) ? 1 : attempt;
		long retryInterval = (delay < 200 || delay > 60000) ? 2000 : delay;
		// Makes maxRetry + 1 requests at most, with a constant pause between them; attempt 3 gives
		// four requests and three sleeps.
		while (true) {
			HttpURLConnection conn = null;
			InputStream in = null;
			try {
				try {
					URL dirUrl = new URL(url);
					conn = (HttpURLConnection) dirUrl.openConnection();
					conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
					conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
					responseCode = conn.getResponseCode();
					Logger.v(StringDecoder.decode(""), StringDecoder.decode("") + responseCode);

					// A non-200 status is not treated as an error; the loop just tries again after
					// the pause.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						in = conn.getInputStream();
						result = new String(readBytes(in), StringDecoder.decode(""));
						return result;
					}
				} catch (Throwable t){
					// Every failure, including one thrown while reading the body, is swallowed
					// here so the retry loop goes on with result still null.
					Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + iCount + StringDecoder.decode("") + responseCode);
				} finally {
					// This also runs on the success return, so the connection is released before
					// the string reaches the caller.
					if (conn != null) {
						try {
							conn.disconnect();
						} catch (Throwable th){
						}
					}
					f.a((Closeable) in);
				}
			} catch (Exception e) {
				Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
			} catch (AssertionError e) {
				Logger.e(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
			}
			if (iCount >= maxRetry) {
				break;
			}
			iCount++;
			try {
				// An interrupt is ignored, so the remaining attempts still run.
				Thread.sleep(retryInterval);
			} catch (InterruptedException e) {
			}
		}

		return result;
	}

	/**
	 * Every method here reads response bodies only through this call, so a change here affects all
	 * of them.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		return f.b(in);
	}

	/**
	 * Downloads the binary content at url
	 * 
	 * @param url
	 * @return null if download failed
	 */
	private static byte[] downloadBytes(String url) {
		Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + url);
		byte[] data = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		int contentLength;
		try {
			URL dirUrl = new URL(url);
			conn = (HttpURLConnection) dirUrl.openConnection();
			conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
			conn.addRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
			// Only a read timeout is set; the connect timeout keeps the connection's default.
			conn.setReadTimeout(5000);
			int responseCode = conn.getResponseCode();
			Logger.v(StringDecoder.decode(""), StringDecoder.decode("") + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				contentLength = conn.getContentLength();
				in = conn.getInputStream();
				if (in != null) {
					data = readBytes(in);
				}
				// A declared length of 0 is refused even if bytes arrived. An unknown length (-1)
				// passes this check and the size checks below.
				if (data == null || contentLength == 0) {
					Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
					return null;
				}

				// The declared size may be at most 30 * 1024 = 30720 bytes, so 30721 is rejected.
				if (contentLength > 30*1024) {
					Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + "" );
					return null;
				} else {
					// Rejects a truncated body: if 1000 bytes are declared but only 800 are read,
					// the result is null.
					if (data.length < contentLength) {
						Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
						return null;
					}
				}
				return data;
			} else {
				if (400 == responseCode) {
					Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + url);
				} else if (404 == responseCode) {
					Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + url);
				} else {
					Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + responseCode
							+ StringDecoder.decode("") + url);
				}
				return null;
			}
		} catch (Throwable t) {
			Logger.w(StringDecoder.decode(""), StringDecoder.decode("") + t.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Throwable e) {
			}
		}
		// This is reached only after an exception, and returns whatever bytes were read before it.
		return data;

	}

	/**
	 * Downloads the binary content at url <code>repeats</code> times trying
	 * until it is successful or <code>repeats</code> are reached
	 * 
	 * @param url
	 * @param repeats
	 * @return null if download failed
	 */
	public static byte[] downloadBytesRetry(String url, int repeats) {
		// A repeats value of 0 or less returns null without making any request.
		for (int i = 0; i < repeats; i++) {
			byte[] result = downloadBytes(url);
			if (result != null)
				return result;
		}
		return null;
	}

	public static byte[] downloadBytesAttempts(String url, int attempt,
			long delay, int repeat) {
		byte[] result = null;
		// Each round runs the full backoff sequence, so attempt 2 with repeat 3 allows up to 9
		// requests.
		for (int i = 0; i < repeat; i++) {
			result = downloadBytesWithBackoff(url, attempt, delay);
			if (result != null)
				break;
		}
		return result;
	}

	/**
	 * Downloads the binary content at url, retrying
	 * until it is successful or <code>attempt</code> retries are reached
	 * 
	 * @param url
	 * @param attempt
	 * @return null if download failed
	 */
	public static byte[] downloadBytesWithBackoff(String url, int attempt,
			long delay) {
		int maxRetryCount = (attempt < 1 || attempt > 10) ? 1 : attempt;
		long retryInterval = (delay < 200 || delay > 60000) ? 2000 : delay;
		Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + url);
		byte[] data = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		int responseCode = -1;
		int i = 0, contentLength = 0;
		// The loop exits early only on a 200 response or a handshake failure. Other statuses and
		// exceptions go to the retry step.
		while (true) {
			try {
				URL dirUrl = new URL(url);
				conn = (HttpURLConnection) dirUrl.openConnection();
				conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
				conn.addRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
				responseCode = conn.getResponseCode();
				Logger.v(StringDecoder.decode(""), StringDecoder.decode("") + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					contentLength = conn.getContentLength();
					in = conn.getInputStream();
					if (in != null) {
						data = readBytes(in);
					}
					break;
				}
			} catch (SSLPeerUnverifiedException e) {
				// A peer verification failure is retried like any other error. The handshake
				// failure below stops at once with null data.
				Logger.ee(StringDecoder.decode(""), StringDecoder.decode(""));
			} catch (SSLHandshakeException e) {
				Logger.dd(StringDecoder.decode(""), StringDecoder.decode(""));
				data = null;
				break;
			} catch (Exception e) {
				Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			if (i >= maxRetryCount) {
				return null;
			}
			i++;
			try {

				// The pause grows linearly: with delay 1000 the waits are 1000, 2000 and 3000 ms.
				Thread.sleep(retryInterval * i);
			} catch (InterruptedException e) {

			}
		}
		// After a handshake failure, responseCode still holds the previous attempt's status or -1,
		// so only a logging branch runs.
		if (200 == responseCode) {
			try {
				if (contentLength == 0) {
					Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
					data = null;
				} else {
					// If no stream was returned, data is null and this throws. The catch below
					// turns that into a null result too.
					if (data.length < contentLength) {
						Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
						data = null;
					}
				}
			} catch (Exception e) {
				Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
				data = null;
			}
		} else if (400 == responseCode) {
			Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + url);
		} else if (404 == responseCode) {
			Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + url);
		} else {
			Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + responseCode
					+ StringDecoder.decode("") + url);
		}
		// Paths that end without a 200 status return null, since data is never filled on them.
		return data;
	}
}
