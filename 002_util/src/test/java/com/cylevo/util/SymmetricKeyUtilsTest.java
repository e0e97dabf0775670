/*
 * Writes one key file per prefix under /svc/key/, then checks that each encrypt and decrypt pair
 * of SymmetricKeyUtils round trips Korean and ASCII text, and that mismatched keys or bad hex give
 * null.
 */
package com.cylevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SymmetricKeyUtilsTest {
	/**
	 * Each prefix gets its own key and IV text, so files written for different prefixes hold
	 * different values.
	 */
	private static final String[] PREFIXES = { "cylevo", "tms", "insurance", "pocketwifi_r", "package_app" };
	private static final String TEXT = "안녕하세요 hello 123";

	private static File keyFile(String prefix) {
		return new File("/svc/key/" + prefix + "_test.bin");
	}

	@BeforeClass
	public static void writeKeyFiles() throws Exception {
		// The directory is created first and left in place, while the files are written once
		// before all tests and deleted after them.
		new File("/svc/key/").mkdirs();
		for (String prefix : PREFIXES) {
			String keyIv = prefix + " key|" + prefix + " iv";
			Files.write(keyFile(prefix).toPath(), Base64.encodeBase64(keyIv.getBytes(StandardCharsets.UTF_8)));
		}
	}

	@AfterClass
	public static void removeKeyFiles() {
		for (String prefix : PREFIXES) {
			keyFile(prefix).delete();
		}
	}

	@Test
	public void eachKeyRoundTrips() {
		assertEquals(TEXT, SymmetricKeyUtils.decryptBase64(SymmetricKeyUtils.encryptBase64(TEXT)));
		assertEquals(TEXT, SymmetricKeyUtils.tmsDecryptBase64(SymmetricKeyUtils.tmsEncryptBase64(TEXT)));
		assertEquals(TEXT, SymmetricKeyUtils.insuranceDecryptBase64(SymmetricKeyUtils.insuranceEncryptBase64(TEXT)));
		assertEquals(TEXT, SymmetricKeyUtils.pocketwifiDecryptBase64(SymmetricKeyUtils.pocketwifiEncryptBase64(TEXT)));
		assertEquals(TEXT, SymmetricKeyUtils.packageappDecryptBase64(SymmetricKeyUtils.packageappEncryptBase64(TEXT)));
		assertEquals(TEXT, SymmetricKeyUtils.decryptHex(SymmetricKeyUtils.encryptHex(TEXT)));
	}

	@Test
	public void otherKeyOrBadHexGivesNull() {
		// Text encrypted by encryptBase64 and decrypted by tmsDecryptBase64 must give null rather
		// than throw, and so must input that is not hex.
		assertNull(SymmetricKeyUtils.tmsDecryptBase64(SymmetricKeyUtils.encryptBase64(TEXT)));
		assertNull(SymmetricKeyUtils.decryptHex("not hex"));
	}
}
