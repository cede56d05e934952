/*
 * Runs one RetryRequest: a GET-style fetch when isGet is set, otherwise a request that sends its
 * payload. Any Exception increments retryCount and hands the same job to
 * NagaUtils.scheduleDelayed.
 */
package com.daltedex.ads.naga.internal;

public class RetryTask implements Runnable {

    public RetryRequest job;

    public RetryTask(RetryRequest job) {
        this.job = job;
    }

    @Override
    public void run() {
        try {
            if (job.isGet) {
                NagaUtils.fetchUrlContent(job.url);
            } else {
                NagaUtils.requestUrl(job.url, job.payload);
            }
        } catch (Exception e) {
            job.retryCount++;
            NagaUtils.scheduleDelayed(job);
        }
    }
}
