package com.caltatia.column;

/**
 * 请求所有后台Response字段的接口
 * 
 *
 */
public interface BaseResponseColumnName {
	
	
}
