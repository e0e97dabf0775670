// Stand-in for the outside class StringEncrypter, which no registry serves: only the members that
// com.cylevo.util.test calls. AES/CBC/PKCS5Padding, key = MD5 of key, IV = MD5 of vector,
// text as UTF-8, cipher text as Base64.
package com.hana.security.cryptography;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class StringEncrypter {
	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	public StringEncrypter(String key, String vector) {
		keySpec = new SecretKeySpec(DigestUtils.md5(key), "AES");
		ivSpec = new IvParameterSpec(DigestUtils.md5(vector));
	}

	public String encrypt(String plain) throws GeneralSecurityException {
		return Base64.encodeBase64String(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	/** @return the plain text, or null when the text does not decrypt under this key */
	public String decrypt(String base64) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decodeBase64(base64)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, keySpec, ivSpec);
		return cipher;
	}
}
