/*
 * Keeps name/value pairs parsed from a semicolon-separated cookie string in a table, and writes
 * them back out in the same form, with a bare name for an empty value.
 */
package com.caltatia.http;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Cookies implements Serializable {

	private static final long serialVersionUID = -6296247210105106455L;

	private Hashtable<String, String> cookieContainer = new Hashtable<String, String>();

	public void setCookie(String cookies) {
		if (cookieContainer == null) {
			cookieContainer = new Hashtable<String, String>();
		}
		String[] cookie = cookies.split(";");
		for (int i = 0; i < cookie.length; i++) {
			// Only the first "=" splits name from value, so "b=x=y" stores "x=y". "c=" splits into
			// one piece and stores "c" with an empty value. Names keep any space that follows ";".
			String[] temp = cookie[i].split("=");
			if (temp.length == 1) {
				cookieContainer.put(temp[0], "");
			} else if ("".equalsIgnoreCase(temp[1]) && cookieContainer.containsKey(temp[0])) {
				cookieContainer.remove(temp[0]);
			} else {
				cookieContainer.put(temp[0], cookie[i].substring(temp[0].length() + 1));
			}
		}
	}

	@Override
	public String toString() {
		if (cookieContainer == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Enumeration<String> enuemerator = cookieContainer.keys();
		while (enuemerator.hasMoreElements()) {
			String temp = enuemerator.nextElement();
			String tt = cookieContainer.get(temp);
			if (tt.equalsIgnoreCase("")) {
				sb.append(";" + temp);
			} else {
				sb.append(";" + temp + "=" + tt);
			}
		}
		// no cookies stored: nothing to strip
		if (sb.length() == 0) {
			return "";
		}
		// Entries come out in Hashtable order; index 0 is the ";" added before the first entry.
		return sb.substring(1, sb.length());
	}
}
