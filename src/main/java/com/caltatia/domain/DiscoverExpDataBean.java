/*
 * Declares no fields of its own apart from its serialVersionUID.
 */
package com.caltatia.domain;

/**
 * 发现页搜索到的心得
 */
public class DiscoverExpDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;
}
