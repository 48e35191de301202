package com.evdelin.handler;

import org.apache.log4j.Logger;

/**
 * Writes an uncaught exception through log4j, then hands it on to the handler that was the
 * default before, so the process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final Logger logger = Logger.getLogger(CrashHandler.class);

	/**
	 * Created eagerly, so getInstance always returns the same object.
	 */
	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Becomes the default handler. A second call keeps the first previous handler, so the
	 * exception is never handed back to this one.
	 */
	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logged before handing on, since the previous handler may end the process.
		logger.error("uncaught exception in thread " + thread.getName(), ex);
		// With no previous default handler the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
