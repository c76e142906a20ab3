package com.fentenix.interfaces.Cryptor;

import java.util.Map;

/**
 * @notes 对混合模式加密接口
 * */
public interface Cryptor {
	/**
	 * @param data
	 *            待加密的数据
	 * @return 加密后的数据
	 * */
	Map  encrypt(String data);
	
	/**
	 * @param data
	 *            解密的数据
	 *@return 解密后的数据
	 * */
	String decrypt(String data);
}
