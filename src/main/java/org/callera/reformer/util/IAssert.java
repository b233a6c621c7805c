package org.callera.reformer.util;

/**
 * 自定义断言接口
 */
public interface IAssert {

	/**
	 * 执行断言
	 * 
	 * @return 断言是否通过
	 */
	boolean execute();
}
