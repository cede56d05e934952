/*
 * Copies the body of a URL into an OutputStream over HttpURLConnection, and can start from a byte
 * offset by sending a header that carries rangeStart and rangeEnd. The volatile field b_3 holds
 * state shared across threads: -1 after a() resets and disconnects, 0 once a connection is
 * configured, and 1 after b() asks for a stop, which the copy loop checks after each chunk.
 */
package com.huawei.hms.update.b;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import com.hunting.matrix_callershow.StringDecoder;

public class b implements d {
  private volatile int b_3 = -1;

  private HttpURLConnection a;

  @Override
  public void a() {
    b_3 = -1;
    if (a != null) {
      a.disconnect();
    }
  }

  @Override
  public void b() {
    b_3 = 1;
  }

  @Override
  public int a(String address, OutputStream output, int rangeStart, int rangeEnd) throws IOException, a_2 {
    InputStream inputStream = null;
    int responseCode;
    try {
      a(address);

      a.setRequestMethod(StringDecoder.decode(""));
      if (rangeStart > 0) {
        a.addRequestProperty(StringDecoder.decode(""), StringDecoder.decode("") + rangeStart + StringDecoder.decode("") + rangeEnd);
      }
      responseCode = a.getResponseCode();
      // The body is read only when the status matches the request: 206 Partial Content when
      // rangeStart > 0, 200 OK otherwise. Any other code is returned without reading the body.
      if ((rangeStart > 0 && responseCode == 206) || (rangeStart <= 0 && responseCode == 200)) {
        inputStream = a.getInputStream();
        a(new BufferedInputStream(inputStream, 4096), output);
        output.flush();
      }
    } finally {
      // Runs even when the copy throws. inputStream is still null here when no body was read.
      com.huawei.hms.c.e.a(inputStream);
    }
    return responseCode;
  }

  private void a(String address) throws IOException {
    if (b_3 == 0) {
      com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    a = (HttpURLConnection) new URL(address).openConnection();
    if (a instanceof HttpsURLConnection) {
      c.a((HttpsURLConnection) a);
    }

    a.setConnectTimeout(30000);
    a.setReadTimeout(30000);
    a.setDoInput(true);
    a.setDoOutput(true);
    a.setUseCaches(false);
    // A second call while the state is still 0 only logs, then opens a new connection that
    // replaces the field.
    b_3 = 0;
  }

  private void a(InputStream input, OutputStream output) throws IOException, a_2 {
    byte[] buffer = new byte[4096];
    int n;

    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      // stop once b() has been called
      if (b_3 == 1) {
        // The chunk just read has already been written, so output can hold a partial download when
        // a_2 is thrown.
        throw new a_2(StringDecoder.decode(""));
      }
    }
  }
}
