/*
 * A Runnable that, when run, queues a FlushTask for the manager's eventStore on the manager's
 * single-thread executor.
 */
package com.xiaomi.upload;

import com.xiaomi.push.FlushTask;

class EventFlushTask implements Runnable {

    final UploadManager manager;

    EventFlushTask(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        FlushTask task = new FlushTask(manager.context, manager.eventStore);
        manager.executor.execute(task);
    }
}
