package com.obdaza.ecantonfair.oauth;

/**
 * 服务回调接口
 * 
 * @param <T>
 */
public interface ServiceShellListener<T> {
	/**
	 * 完成
	 */
	void completed(T t);

	/**
	 * 错误处理
	 * 
	 * @param errorMessage
	 * @return false 不处理
	 */
	boolean failed(String errorMessage);
}
