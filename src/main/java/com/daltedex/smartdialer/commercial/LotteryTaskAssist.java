package com.daltedex.smartdialer.commercial;

import com.daltedex.lottery.manager.TaskManager;

/**
 * The app's handler of lottery tasks, registered with the lottery at start.
 */
public class LotteryTaskAssist implements TaskManager.ITaskAssist {
}
