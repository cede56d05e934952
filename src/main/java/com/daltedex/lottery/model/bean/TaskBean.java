/*
 * One object serves both directions. The constructor fills the request fields task_type,
 * reward_coins and task_id, while res, coin_num, current and limit stay false and 0 until a result
 * is filled in.
 */
package com.daltedex.lottery.model.bean;

/**
 * A finished coin task: the request body of coin/finish_task and its result.
 */
public class TaskBean {
    public int task_type;
    public int reward_coins;
    public String task_id;
    public boolean res;
    public int coin_num;
    public int current;
    public int limit;

    public TaskBean(int taskType, int rewardCoins, String taskId) {
        this.task_type = taskType;
        this.reward_coins = rewardCoins;
        this.task_id = taskId;
    }

    public boolean isRes() {
        return res;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public int getCurrent() {
        return current;
    }

    public int getLimit() {
        return limit;
    }
}
