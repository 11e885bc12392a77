/*
 * Shares one fixed pool of four threads, made at class load; extra tasks wait in its queue.
 */
package com.caltatia.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	
	private static ExecutorService pool = Executors.newFixedThreadPool(4);
	
	private ThreadUtil(){
	}
	
	public static ExecutorService getInstance(){
		return pool;
	}

}
