package com.caltatia.utility.eventbus;

/**
 * Each subscriber method has a thread mode, which determines in which thread the method is to be called by EventBus.
 * EventBus takes care of threading independently from the posting thread.
 * 线程模式，即确定订阅事件在什么线程上执行
 * 
 */
public enum ThreadMode {

	/**
	 * Subscriber will be called in the same thread, which is posting the event.
	 * 与发送事件在同一线程上执行
	 */
	PostThread,

	/**
	 * Subscriber will be called in Android's main thread (sometimes referred to as UI thread).
	 * Event handlers using this mode must return quickly to avoid blocking the main thread.
	 * 在Android主线程执行，需要快速返回，避免阻塞主线程
	 */
	MainThread,

	/**
	 * Subscriber will be called in a background thread. If posting thread is not the main thread, event handler
	 * methods will be called directly in that thread. If the posting thread is the main thread, EventBus uses a single
	 * background thread that will deliver all its events sequentially. Event handlers using this mode should try to
	 * return quickly to avoid blocking the background thread.
	 * 在一个后台线程执行，如果发送事件在非主线程，对于到一线程直接返回，
	 * 如果在主线程的话会开启一个单独的后台线程依次来处理事件分发
	 */
	BackgroundThread,

	/**
	 * Event handler methods are called in a separate thread. This is always independent from the posting thread and the
	 * main thread. Event handlers using this mode should try to return quickly to avoid blocking the background thread
	 * if there are lots of events to be processed. Use this to dispatch long running tasks. Avoid triggering a lot of
	 * long running asynchronous handlers to limit the number of concurrent threads. EventBus uses a thread pool to
	 * efficiently reuse threads from completed asynch event handler notifications.
	 * 无论通知事件在哪个线程，总是会另外开一个异步线程来执行
	 */
	Async
}
