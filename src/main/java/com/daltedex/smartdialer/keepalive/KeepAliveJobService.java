/*
 * A job service whose only work is to start RService through AndroidOAdapter each time the system
 * runs the job.
 */
package com.daltedex.smartdialer.keepalive;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.RService;

/**
 * The hourly job RService schedules: it starts RService again, so the keep-alive work resumes
 * after the process was killed.
 */
public class KeepAliveJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        AndroidOAdapter.startService(this, new Intent(this, RService.class));
        // Returning false tells the system the work is already done, so the job ends at once and
        // no jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to reschedule the job when it stops the job early.
        return false;
    }
}
