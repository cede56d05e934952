/*
 * Writes each byte as two hex digits into one StringBuilder sized for the whole result; an empty
 * array gives an empty string.
 */
package com.daltedex.smartdialer.yellowpage.data.utils;

/** Bytes to their lower-case hex text, two digits a byte. */
public class ByteHexConvert {
    public static String BytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops the sign bits: byte 0xFF gives (-1 >> 4) & 0xf = 15, so {0x0A, 0xFF}
            // becomes "0aff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
