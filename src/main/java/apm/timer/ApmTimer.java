package apm.timer;

import app.apm.LoggerFactory;

import java.util.Timer;

/**
 * 延迟任务执行器
 */
public class ApmTimer {

	public Timer timer;
	public static ApmTimer instance;

	public static ApmTimer getInstance() {
		if (instance == null) {
			synchronized (ApmTimer.class) {
				if (instance == null) {
					instance = new ApmTimer();
				}
			}
		}
		return instance;
	}

	/**
	 * run in apmTimer thread
	 */
	public void post(final Runnable runnable) {
		// Each post wraps the runnable in a new task, because a TimerTask can be scheduled only
		// once.
		schedule(new RunnableTask(runnable), 0);
	}

	public void start() {

		if (timer == null) {
			synchronized (this) {
				if (timer == null) {
					LoggerFactory.logger.i("APMTimer", "start");
					try {
						// This is a daemon thread, so pending tasks do not keep the process alive.
						// If creation fails, timer stays null and each schedule fails and is
						// logged.
						timer = new Timer("APMTimer", true);
					} catch (Throwable throwable) {
						LoggerFactory.logger.e("APMTimer", throwable);
					}
				}
			}
		}
	}

	/**
	 * Schedule the task.
	 *
	 * @param timedTask   task to run.
	 * @param delay       time to execute in ms.
	 */
	public void schedule(TimedTask timedTask, long delay) {
		if (timedTask == null) {
			return;
		}

		// register the task
		LoggerFactory.logger.i("APMTimer", "register: " + timedTask.getName() + ", delay: " + delay);
		start();

		try {
			// All tasks share one thread, so a slow task delays the rest. Failures here, such as a
			// task scheduled twice, are only logged.
			timer.schedule(timedTask, delay);
		} catch (Throwable throwable) {
			LoggerFactory.logger.e("APMTimer", throwable);
		}
	}

	public final class RunnableTask extends TimedTask {
		public Runnable runnable;

		public RunnableTask(Runnable runnable) {
			this.runnable = runnable;
			// Anonymous classes have an empty simple name, so setName keeps the default
			// "RunnableTask" for them.
			if (runnable != null) {
				setName(runnable.getClass().getSimpleName());
			}
		}

		@Override
		public final void execute() {
			if (runnable != null) {
				runnable.run();
			}
		}
	}
}
