/*
 * Checks that EncryptUtil and CapiComEncryptUtil take their values from the last Base64 line of a
 * key file, and that a secret read this way works with EncryptedData.
 */
package com.cylevo.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.codec.binary.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyFileTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes each value as UTF-8 Base64 on its own newline-ended line in a temporary file, which
	 * the rule deletes after each test.
	 */
	private String keyFile(String... values) throws Exception
	{
		File file = folder.newFile();
		StringBuilder lines = new StringBuilder();
		for(String value : values)
			lines.append(Base64.encodeBase64String(value.getBytes(StandardCharsets.UTF_8))).append("\n");
		Files.write(file.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	@Test
	public void encryptUtilTakesLastLine() throws Exception
	{
		// The first line must be ignored, and the last splits at the bar into key and vector.
		EncryptUtil util = new EncryptUtil(keyFile("old|older", "키 key|vector"));
		assertEquals("키 key", util.getKey());
		assertEquals("vector", util.getVector());
	}

	@Test
	public void capiComSecretFromLastLineRoundTrips() throws Exception
	{
		String secret = new CapiComEncryptUtil(keyFile("old", "비밀 secret")).getKey();
		assertEquals("비밀 secret", secret);

		EncryptedData data = new EncryptedData();
		data.setSecret(secret);
		data.setContent("안녕 hello");
		String encrypted = data.encrypt();

		EncryptedData reader = new EncryptedData();
		reader.setSecret(secret);
		assertEquals("안녕 hello", reader.decrypt(encrypted));
	}
}
