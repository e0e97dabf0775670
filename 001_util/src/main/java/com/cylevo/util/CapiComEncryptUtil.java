/*
 * Reads a text file line by line, Base64-decodes each line as UTF-8 text and keeps only the last
 * result as the key, so getKey returns null when the file has no lines.
 */
package com.cylevo.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class CapiComEncryptUtil {

	private String KEY = "";
	
	public CapiComEncryptUtil(String fileName) throws IOException
	{
		File f = new File(fileName);
		BufferedReader bf = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		
		String HANAAUTH = null;
		
		if(f.exists()) {
			String value = "";
			while( (value = bf.readLine()) != null ) {
				byte[] decoded = Base64.decodeBase64(value);	// Base64로 디코딩
	            HANAAUTH = new String(decoded, StandardCharsets.UTF_8); // 마지막 줄의 디코딩 결과를 보관
	            
			}
		}
		bf.close();
		
		this.KEY = HANAAUTH;
	}
	
	public String getKey()
	{
		return this.KEY;
	}
}
