package com.caltatia.service;

import android.content.Context;

import com.caltatia.utility.LogManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Collects crash information: an uncaught exception is written to crash.log in the app's files
 * folder, then handed on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	private CrashHandler(Context context) {
		this.context = context;
		// A handler of an earlier Application of this process is replaced, not chained.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
	}

	public static void create(android.app.Application application) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			writer.println(System.currentTimeMillis() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			LogManager.i("crash log not written: " + e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
