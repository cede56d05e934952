/*
 * A Runnable that, when run, queues a FlushTask for the manager's countStore on the manager's
 * single-thread executor.
 */
package com.xiaomi.upload;

import com.xiaomi.push.FlushTask;

class CountFlushTask implements Runnable {
    final UploadManager manager;

    CountFlushTask(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        FlushTask task = new FlushTask(manager.context, manager.countStore);
        manager.executor.execute(task);
    }

}
