package com.cylevo.util;

/**
 * SymmetricKeyUtils 의 키 파일 하나: key 와 iv
 */
public class HanaAuthKey {
	private String key;
	private String iv;

	public HanaAuthKey(String key, String iv) {
		this.key = key;
		this.iv = iv;
	}

	public String getKey() {
		return key;
	}

	public String getIv() {
		return iv;
	}
}
