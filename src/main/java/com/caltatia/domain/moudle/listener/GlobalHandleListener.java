package com.caltatia.domain.moudle.listener;

/**
 * 系统全局处理监听器<br>
 * 
 *
 */
public interface GlobalHandleListener {

	/**
	 * 成功
	 * 
	 * @param currentInterfaceId
	 *            请求数据的接口id
	 * @param currentInterfaceName
	 *            请求数据的接口名称
	 */
	public void onSuccess(int currentInterfaceId, String currentInterfaceName);

	/**
	 * 失败
	 * 
	 * @param currentInterfaceId
	 *            请求数据的接口id
	 * @param currentInterfaceName
	 *            请求数据的接口名称
	 */
	public void onFaile(int currentInterfaceId, String currentInterfaceName);

}
