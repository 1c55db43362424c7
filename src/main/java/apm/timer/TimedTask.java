/*
 * Base class for timer tasks: run wraps the subclass's execute, times it with the uptime clock,
 * logs runtime failures under the task name, and logs an error when one run takes over five
 * seconds.
 */
package apm.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import app.apm.LoggerFactory;

import java.util.TimerTask;

/**
 * 延迟任务基类
 */
public abstract class TimedTask extends TimerTask {

	public String name = getClass().getSimpleName();

	public final void setName(String name) {
		// Null or empty names are ignored, so the class simple name stays.
		if (!TextUtils.isEmpty(name)) {
			this.name = name;
		}
	}

	public final String getName() {
		return name;
	}

	@Override
	public void run() {
		long beginTime = SystemClock.uptimeMillis();
		try {
			execute();
		} catch (RuntimeException e) {
			// Caught so that the timer's one thread, shared by every task, lives on.
			LoggerFactory.logger.e(getName(), e);
		} finally {
			final long spendTime = SystemClock.uptimeMillis() - beginTime;
			if (spendTime > 5000) {
				final String message = "doJob: spend " + spendTime;
				LoggerFactory.logger.e(getName(), message);
			}
		}
	}

	public abstract void execute();

}
