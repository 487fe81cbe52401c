package com.teldevo.support.service;

/**
 * Makes the service's worker threads, which never keep the process alive on their own.
 */
public class ThreadHelper {

    private int count;

    public Thread newThread(Runnable worker) {
        Thread thread = new Thread(worker, "dk__" + worker.getClass().getSimpleName() + "-" + (++count));
        thread.setDaemon(true);
        return thread;
    }
}
