/*
 * Declares no fields of its own apart from its serialVersionUID.
 */
package com.caltatia.domain;

/**
 * 发现页分类
 */
public class DiscoverKindsBean extends BaseBean {

	private static final long serialVersionUID = 1L;
}
