package com.daltedex.module_callershow.util;

public class ResponseUtil {
    public static final int RESULT_CODE_OK = 2000;

    public static boolean isFine(int resultCode) {
        return resultCode == RESULT_CODE_OK;
    }

    /** The server's has_next is 1 while another page follows. */
    public static boolean hasNextPage(int hasNext) {
        return hasNext == 1;
    }
}
