/*
 * Holds the task configuration as two lists, daily and single tasks, each with a key and a
 * remaining count.
 */
package com.daltedex.lottery.bean;

import java.util.List;

/**
 * The lottery's task configuration: how many of each task are left.
 */
public class LotteryConfigBean {
    /**
     * Groups the two task lists. Both use the same Daily_tasks item type.
     */
    public static class Result {
        private List<Daily_tasks> daily_tasks;
        private List<Daily_tasks> single_tasks;

        public List<Daily_tasks> getDaily_tasks() {
            return daily_tasks;
        }

        public List<Daily_tasks> getSingle_tasks() {
            return single_tasks;
        }
    }

    /**
     * One task key with how many times it can still be done.
     */
    public static class Daily_tasks {
        private String key;
        private int task_left;

        public String getKey() {
            return key;
        }

        public int getTask_left() {
            return task_left;
        }
    }
}
