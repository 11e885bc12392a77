package com.caltatia.data;

import java.io.Serializable;

/**
 * 实体类的基类
 */
public class BaseBean implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

}
