package com.teldevo.support.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the service's worker threads, which never keep the process alive on their own.
 */
public class ThreadHelper {

    private int count;
    private final List<Thread> threads = new ArrayList<>();

    public Thread newThread(Runnable worker) {
        // Names run like "dk__ChatManager-1", "dk__LoginManager-2": one count across all workers.
        Thread thread = new Thread(worker, "dk__" + worker.getClass().getSimpleName() + "-" + (++count));
        thread.setDaemon(true);
        // Kept so interruptAll can reach every thread made here.
        threads.add(thread);
        return thread;
    }

    /** Asks each thread made here to end; the workers end when interrupted. */
    public void interruptAll() {
        for (Thread thread : threads) {
            thread.interrupt();
        }
    }
}
