/*
 * A process-wide singleton that keeps one ITaskAssist supplied by the host.
 */
package com.daltedex.lottery.manager;

/**
 * Holds the host's handler of lottery tasks.
 */
public class TaskManager {
    private static final TaskManager sInstance = new TaskManager();
    private ITaskAssist mAssist;

    /** The host's handler of lottery tasks. */
    public interface ITaskAssist {
    }

    public static TaskManager getInstance() {
        return sInstance;
    }

    /**
     * Each call replaces the held handler; null is stored as given.
     */
    public void init(ITaskAssist assist) {
        mAssist = assist;
    }
}
