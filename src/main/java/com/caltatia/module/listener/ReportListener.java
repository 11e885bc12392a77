/*
 * Callback that reports whether a report request succeeded, as a boolean.
 */
package com.caltatia.module.listener;

public interface ReportListener {
	void onReportResult(boolean result);
}
