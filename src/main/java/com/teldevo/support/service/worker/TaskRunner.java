package com.teldevo.support.service.worker;

/**
 * Runs one task on a thread of its own.
 */
public class TaskRunner {

    private final Runnable task;

    private TaskRunner(Runnable task) {
        this.task = task;
    }

    public static TaskRunner of(Runnable task) {
        return new TaskRunner(task);
    }

    public void execute() {
        // A new thread per call; unlike ThreadHelper's, it is not set daemon.
        new Thread(task, "dk__" + task.getClass().getSimpleName()).start();
    }
}
