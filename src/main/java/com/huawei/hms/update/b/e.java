/*
 * SSLSocketFactory singleton that wraps an SSLContext and adjusts every socket it creates. Each
 * createSocket overload delegates to the context's own factory. a(Socket) then limits an SSLSocket
 * to one protocol and removes enabled cipher suites whose names contain any of the filtered
 * substrings. a() builds the instance lazily under a lock and returns the platform default factory
 * if context setup throws.
 */
package com.huawei.hms.update.b;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import com.hunting.matrix_callershow.StringDecoder;

final class e extends SSLSocketFactory {
  /**
   * Cached instance, read and written only inside the block synchronized on a.
   */
  private static SocketFactory c;

  private static final Object a = new Object();

  /**
   * If the protocol name is unsupported, getInstance throws NoSuchAlgorithmException, and that
   * exception propagates out of the constructor.
   */
  private final SSLContext b_3 = SSLContext.getInstance(StringDecoder.decode(""));

  private e() throws NoSuchAlgorithmException, KeyManagementException {
    // Null arguments make JSSE use its default key managers, trust managers and SecureRandom.
    b_3.init(null, null, null);
  }

  public static SocketFactory a() {
    synchronized (a) {
      try {
        if (c == null) {
          c = new e();
        }
        return c;
      } catch (KeyManagementException ex) {
        com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode("") + ex.getMessage());
      } catch (NoSuchAlgorithmException ex) {
        com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode("") + ex.getMessage());
      }
    }
    // Reached only if construction threw. c stays null in that case, so the next call tries again.
    return SSLSocketFactory.getDefault();
  }

  @Override
  public String[] getDefaultCipherSuites() {
    // Both cipher suite lists are reported as empty, whatever the wrapped context supports.
    return new String[0];
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return new String[0];
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    // Layered socket over an existing connection. It gets the same protocol and suite restrictions
    // as a fresh one.
    Socket socket = b_3.getSocketFactory().createSocket(s, host, port, autoClose);
    a(socket);
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    Socket socket = b_3.getSocketFactory().createSocket(host, port);
    a(socket);
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    Socket socket = b_3.getSocketFactory().createSocket(host, port, localHost, localPort);
    a(socket);
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    Socket socket = b_3.getSocketFactory().createSocket(host, port);
    a(socket);
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    Socket socket = b_3.getSocketFactory().createSocket(address, port, localAddress, localPort);
    a(socket);
    return socket;
  }

  private void a(Socket socket) {
    // Plain sockets pass through unchanged. For SSL sockets, protocols are narrowed before suites
    // are filtered.
    if (socket instanceof SSLSocket) {
      final SSLSocket sslSocket = (SSLSocket) socket;
      b(sslSocket);
      a(sslSocket);
    }
  }

  /**
   * Restricts the socket's enabled protocols.
   *
   * @param sslSocket The Socket.
   */
  private void b(final SSLSocket sslSocket) {
    // Replaces the enabled protocol list with exactly one protocol name.
    sslSocket.setEnabledProtocols(new String[]{StringDecoder.decode("")});
  }

  /**
   * Removes the filtered cipher suites from the Socket.
   *
   * @param sslSocket The Socket.
   */
  public static void a(final SSLSocket sslSocket) {
    final String[] enabledCipherSuites = sslSocket.getEnabledCipherSuites();
    // A null or empty list leaves the socket's suites as they are.
    if (enabledCipherSuites == null
        || enabledCipherSuites.length == 0) {
      return;
    }

    final List<String> supportedSuitesList = new ArrayList<String>();
    for (final String suit : enabledCipherSuites) {
      // Order is kept: enabled [X, Y, Z] with only Y matching a filter yields [X, Z].
      if (!a(suit)) {
        supportedSuitesList.add(suit);
      }
    }

    // If every suite matches a filter, the socket is left with an empty suite list.
    sslSocket.setEnabledCipherSuites(supportedSuitesList.toArray(
        new String[supportedSuitesList.size()]));
  }

  /**
   * Checks input cipher suite.
   *
   * @param suit The cipher suite.
   * @return True if the suite contains one of the filtered names.
   */
  private static boolean a(final String suit) {
    // Substring test, so one entry excludes every suite that shares that fragment. Evaluation
    // stops at the first match.
    return suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode("")) ||
        suit.contains(StringDecoder.decode(""));
  }
}
