/*
 * Maps an integer status code to a message string decoded through StringDecoder, with one fixed
 * string for each listed code.
 */
package com.huawei.hms.update.a.a;

import com.hunting.matrix_callershow.StringDecoder;

public final class d {

  /**
   * Get error message
   *
   * @param status status code
   * @return Error message
   */
  public static String a(int status) {
    switch (status) {
      case 1000:
        return StringDecoder.decode("");
      case 1201:
        return StringDecoder.decode("");
      case 1202:
        return StringDecoder.decode("");
      case 1203:
        return StringDecoder.decode("");
      case 2000:
        return StringDecoder.decode("");
      case 2100:
        return StringDecoder.decode("");
      case 2101:
        return StringDecoder.decode("");
      case 2201:
        return StringDecoder.decode("");
      case 2202:
        return StringDecoder.decode("");
      case 2203:
        return StringDecoder.decode("");
      case 2204:
        return StringDecoder.decode("");
      // Any code not listed gets a decoded prefix followed by the code's decimal digits, so 1500
      // yields that prefix plus "1500".
      default:
        return StringDecoder.decode("") + Integer.toString(status);
    }
  }
}
