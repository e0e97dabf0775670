/*
 * Runs test.main with a key file at a fixed Windows path and checks its printed output.
 */
package com.cylevo.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class ProgramTest
{
	@Test
	public void printsMaskedKeysAndEncryptedSample() throws Exception
	{
		File keyFile = new File("c:\\KeyStore\\AppKey.Bin");
		Files.write(keyFile.toPath(), Base64.encodeBase64("app key|app vector".getBytes(StandardCharsets.UTF_8)));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured as UTF-8, and the finally block restores System.out and deletes the
		// key file even when main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			test.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
			keyFile.delete();
		}
		String text = printed.toString("UTF-8");
		// Key and vector must be printed as four asterisks, and the ttt line must carry at least
		// 16 Base64 characters.
		assertTrue(text, text.contains("key :****\nvector :****\n"));
		assertTrue(text, text.matches("(?s).*ttt :[A-Za-z0-9+/=]{16,}\n.*"));
	}
}
