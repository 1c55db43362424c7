/*
 * Runs submitted tasks one at a time on a single background thread, wrapping each in a
 * TrackedRunnable so that one shared TaskTracker counts the tasks that are queued or running. The
 * count rises when a task is wrapped at submission and falls when its run ends, whether it returns
 * normally or throws.
 */
package push.server;

import android.util.Log;

import push.client.sdk.util.log.PushLogger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Task Executor
 *
 */
public final class TaskExecutor {
	public ExecutorService executor = Executors.newSingleThreadExecutor();
	public TaskTracker taskTracker = new TaskTracker();
	
	/**
	 * Submits the task to the executor
	 */
	public final void execute(Runnable task) {
	    executor.submit(new TrackedRunnable(taskTracker, task));
	}

	/**
	 * Shutdown the executor for task execution
	 */
	public final void shutdown() {
	    executor.shutdown();
	}
	
	/**
	 * Keeps track of tasks
	 * 
	 */
	public static final class TaskTracker {
	    /**
	     * Counts tasks that have been submitted but have not yet finished; the synchronized
	     * methods below change it.
	     */
	    public int taskCount = 0;

	    public final synchronized void increment() {
	        taskCount++;
	        PushLogger.log("TaskTracker", "Incremented task count to " + taskCount);
	    }

	    public final synchronized void decrement() {
	        taskCount--;
	        PushLogger.log("TaskTracker", "Decremented task count to " + taskCount);
	    }
	}
	
	/**
	 * Runs and tracks tasks
	 * 
	 */
	public static final class TrackedRunnable implements Runnable {
	    public Runnable task;
	    public TaskTracker tracker;

	    public TrackedRunnable(TaskTracker tracker, Runnable task) {
	        this.task = task;
	        this.tracker = tracker;
	        // Incrementing here counts the task from the moment it is submitted, before the worker
	        // thread picks it up.
	        tracker.increment();
	    }

	    @Override
	    public final void run() {
	        try {
	            task.run();
	        } catch (Exception e) {
	            PushLogger.log(Log.WARN, "TaskScheduler", "Running exception " + e);
	        } finally {
	            tracker.decrement();
	        }
	    }
	}
}
