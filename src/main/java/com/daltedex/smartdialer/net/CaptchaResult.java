package com.daltedex.smartdialer.net;

/** A verification picture the search server asks the user to read before it answers again. */
public class CaptchaResult {
}
