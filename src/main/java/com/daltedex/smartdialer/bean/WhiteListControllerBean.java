package com.daltedex.smartdialer.bean;

/** The white-list server's answer: whether the asked event is in the list. */
public class WhiteListControllerBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private boolean in_white_list;

        public boolean isInWhiteList() {
            return in_white_list;
        }
    }
}
