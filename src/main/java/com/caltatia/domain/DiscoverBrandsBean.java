/*
 * Declares no fields of its own apart from its serialVersionUID.
 */
package com.caltatia.domain;

/**
 * 发现页品牌
 */
public class DiscoverBrandsBean extends BaseBean {

	private static final long serialVersionUID = 1L;
}
