/*
 * Checks that EncryptedData output decrypts again through a fresh instance that is given only the
 * same secret, across algorithms, URL-safe text and binary encoding. The reader must recover the
 * algorithm and key length from the data alone.
 */
package com.cylevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class EncryptedDataTest
{
	private static final String TEXT = "안녕 hello";

	private static EncryptedData encrypter(Algorithm algorithm)
	{
		EncryptedData data = new EncryptedData();
		data.setSecret("pass word");
		data.setContent(TEXT);
		data.setAlgorithm(algorithm);
		return data;
	}

	private static EncryptedData decrypter()
	{
		EncryptedData data = new EncryptedData();
		data.setSecret("pass word");
		return data;
	}

	@Test
	public void everyAlgorithmRoundTrips() throws Exception
	{
		// No key length is set here, so after decrypting, the reader must report the default
		// length for each id.
		int[] ids = { Algorithm.CALG_AES_256, Algorithm.CALG_AES_192, Algorithm.CALG_AES_128, Algorithm.CALG_3DES,
				Algorithm.CALG_3DES_112, Algorithm.CALG_DES, Algorithm.CALG_RC4, Algorithm.CALG_RC2 };
		for(int id : ids)
		{
			String encrypted = encrypter(new Algorithm(id)).encrypt();
			EncryptedData reader = decrypter();
			assertEquals("algorithm " + id, TEXT, reader.decrypt(encrypted));
			assertEquals(id, reader.getAlgorithm().getId());
			assertEquals(Algorithm.getDefaultKeyLength(id), reader.getAlgorithm().getKeyLength());
		}
	}

	@Test
	public void urlSafeTextIsOneLineAndDecrypts() throws Exception
	{
		// With a null algorithm, the output may hold no plus, slash, equals sign or line break,
		// and (?s) lets the pattern scan across lines.
		String encrypted = encrypter(null).encrypt(true);
		assertFalse(encrypted, encrypted.matches("(?s).*[+/=\r\n].*"));
		assertEquals(TEXT, decrypter().decrypt(encrypted));
	}

	@Test
	public void binaryDecryptsAndDefaultIsAes128() throws Exception
	{
		byte[] encrypted = encrypter(null).encrypt(EncryptedData.CAPICOM_ENCODE_BINARY, false);
		EncryptedData reader = decrypter();
		assertEquals(TEXT, reader.decrypt(encrypted, EncryptedData.CAPICOM_ENCODE_BINARY));
		// With no algorithm set, the writer is expected to choose AES-128.
		assertEquals(Algorithm.CALG_AES_128, reader.getAlgorithm().getId());
	}
}
