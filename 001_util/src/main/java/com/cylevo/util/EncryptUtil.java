/*
 * Loads a key and a vector from a file whose last line, once Base64-decoded, holds the text
 * key|vector; earlier lines are decoded and then dropped.
 */
package com.cylevo.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class EncryptUtil {

	private String KEY = "";
	private String VECTOR = "";
	
	public EncryptUtil(String fileName) throws IOException
	{
		File f = new File(fileName);
		BufferedReader bf = new BufferedReader(new FileReader(f));
		
		String HANAAUTH = null;
		
		if(f.exists()) {
			String value = "";
			while( (value = bf.readLine()) != null ) {
				byte[] decoded = Base64.decodeBase64(value);	// Base64로 디코딩
	            HANAAUTH = new String(decoded, StandardCharsets.UTF_8); // 마지막 줄의 디코딩 결과를 보관
			}
		}
		bf.close();
		// "key|vector" 형식
		String[] keyAndVector = HANAAUTH.split("\\|");
		
		// split takes a regular expression, hence the escaped pipe; a decoded line without a pipe
		// leaves only index 0, so reading index 1 throws, and any text after a second pipe is
		// ignored.
		this.KEY = keyAndVector[0];
		this.VECTOR = keyAndVector[1];
	}
	
	public String getKey()
	{
		return this.KEY;
	}
	
	public String getVector()
	{
		return this.VECTOR;
	}
}
