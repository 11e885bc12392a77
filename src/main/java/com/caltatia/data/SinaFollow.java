/*
 * Declares no fields of its own apart from its serialVersionUID.
 */
package com.caltatia.data;

/**
 * 新浪微博关注
 */
public class SinaFollow extends BaseBean {

	private static final long serialVersionUID = 1L;
}
