/*
 * Loads a key and a vector through EncryptUtil from a fixed file and builds a StringEncrypter from
 * them. It then encrypts a sample string, decrypts a fixed ciphertext literal and prints each
 * result.
 */
package com.cylevo.util;

import com.hana.security.cryptography.StringEncrypter;

public class test {

	public static void main(String[] args) throws Exception{
		EncryptUtil keyloader = new EncryptUtil("c:\\KeyStore\\AppKey.Bin"); 
		
		String key = keyloader.getKey();
		String vector = keyloader.getVector();
		
		StringEncrypter hanaAuth = new StringEncrypter(key, vector);
		
		// Prints only whether each value was loaded, masking its text.
		System.out.println("key :"+ (key == null ? null : "****"));
		System.out.println("vector :"+ (vector == null ? null : "****"));
		String encrypted = hanaAuth.encrypt("예시상사 대내용 암호화");
		System.out.println("ttt :" + encrypted);
		String decrypted = hanaAuth.decrypt("xI60yFQ6xEYIPBsYt3Q86vjzANkD1gM2sD5Yq4RaCqPXVe6vek9XNNTpkcFw0eh7");
		System.out.println("tttt :" + decrypted);
	}

}
