/*
 * Holds app-wide constant values; here, the address the survey entry opens.
 */
package com.daltedex.smartdialer.pref;

public class Constants {
    /** The satisfaction survey the "me" tab opens. */
    public static final String SURVEY_URL = "https://ws2.service.example/survey";
}
