package com.cylevo.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

@SuppressWarnings("restriction")
public class SymmetricKeyUtils {
	public static final String VERSION = "2.0";
	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	private static final String KEY_ALGORITHM = "AES";
	private static HanaAuthKey cylevoHanaAuthKey = null;
	private static HanaAuthKey tmsHanaAuthKey = null;
	private static HanaAuthKey insuranceHanaAuthKey = null;
	private static HanaAuthKey pocketwifiHanaAuthKey = null;
	private static HanaAuthKey packageappHanaAuthKey = null;

	static {
		try {
			String os = System.getProperty("os.name").toLowerCase();
			String hanaAuthKeyPathName = null;
			if (os.indexOf("win") > -1) {
				hanaAuthKeyPathName = "C:\\svc\\key\\";
			} else {
				hanaAuthKeyPathName = "/svc/key/";
			}
			File hanaAuthKeyPath = new File(hanaAuthKeyPathName);
			// 각 .bin 파일은 Base64 로 인코딩된 "key|iv" 문자열
			for (File file : hanaAuthKeyPath.listFiles()) {
				String fileName = file.getName().toLowerCase();

				if (fileName.endsWith(".bin")) {
					byte[] bytes = Files.readAllBytes(Paths.get(file.getPath()));
					String keyIv = new String(bytes, StandardCharsets.UTF_8);
					keyIv = new String(Base64.decodeBase64(keyIv), StandardCharsets.UTF_8);
					String[] keyIvArray = keyIv.split("\\|");

					if (fileName.startsWith("cylevo")) {
						cylevoHanaAuthKey = new HanaAuthKey(keyIvArray[0], keyIvArray[1]);
					} else if (fileName.startsWith("insurance")) {
						insuranceHanaAuthKey = new HanaAuthKey(keyIvArray[0], keyIvArray[1]);
					} else if (fileName.startsWith("package_app")) {
						packageappHanaAuthKey = new HanaAuthKey(keyIvArray[0], keyIvArray[1]);
					} else if (fileName.startsWith("pocketwifi_r")) {
						pocketwifiHanaAuthKey = new HanaAuthKey(keyIvArray[0], keyIvArray[1]);
					} else if (fileName.startsWith("tms")) {
						tmsHanaAuthKey = new HanaAuthKey(keyIvArray[0], keyIvArray[1]);
					}
				}
			}
			System.out.println();
			System.out.println("HanaAuth-" + SymmetricKeyUtils.VERSION + " Instance!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 암호화
	 * 
	 * @param hanaAuthKey
	 * @param sourceStr  -- 원본
	 * @return 암호화된 바이트 배열
	 */
	private static byte[] encrypt(HanaAuthKey hanaAuthKey, String sourceStr) {
		SecretKeySpec keySpec = new SecretKeySpec(DigestUtils.md5(hanaAuthKey.getKey()), KEY_ALGORITHM);
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
		}
		byte[] results = null;

		try {
			IvParameterSpec iv = new IvParameterSpec(DigestUtils.md5(hanaAuthKey.getIv()));
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
			results = cipher.doFinal(sourceStr.getBytes(StandardCharsets.UTF_8));

		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 복호화
	 * 
	 * @param hanaAuthKey
	 * @param sourceArr  -- 원본 바이트 배열
	 * @return 복호화된 문자열, 실패 시 null
	 */
	private static String decrypt(HanaAuthKey hanaAuthKey, byte[] sourceArr) {
		SecretKeySpec keySpec = new SecretKeySpec(DigestUtils.md5(hanaAuthKey.getKey()), KEY_ALGORITHM);
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
		}
		byte[] results = null;
		try {
			IvParameterSpec iv = new IvParameterSpec(DigestUtils.md5(hanaAuthKey.getIv()));
			cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
			results = cipher.doFinal(sourceArr);
		} catch (BadPaddingException e) {
		} catch (InvalidAlgorithmParameterException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (InvalidKeyException e) {
		}

		if (results == null) {
			return null;
		}
		return new String(results, StandardCharsets.UTF_8);
	}

	/**
	 * cylevo 키 Base64 암호화
	 * 
	 * @param sourceStr
	 *            -- 원본
	 * @return Base64 암호화된 문자열
	 */
	public static String encryptBase64(String sourceStr) {
		return Base64.encodeBase64String(encrypt(cylevoHanaAuthKey, sourceStr));
	}

	/**
	 * cylevo 키 Base64 복호화
	 * 
	 * @param sourceStr
	 *            -- Base64 암호화된 문자열
	 * @return 복호화된 문자열
	 */
	public static String decryptBase64(String sourceStr) {
		return decrypt(cylevoHanaAuthKey, Base64.decodeBase64(sourceStr));
	}

	/**
	 * tms 키 Base64 암호화
	 * 
	 * @param sourceStr
	 *            -- 원본
	 * @return Base64 암호화된 문자열
	 */
	public static String tmsEncryptBase64(String sourceStr) {
		return Base64.encodeBase64String(encrypt(tmsHanaAuthKey, sourceStr));
	}

	/**
	 * tms 키 Base64 복호화
	 * 
	 * @param sourceStr
	 *            -- Base64 암호화된 문자열
	 * @return 복호화된 문자열
	 */
	public static String tmsDecryptBase64(String sourceStr) {
		return decrypt(tmsHanaAuthKey, Base64.decodeBase64(sourceStr));
	}

	/**
	 * insurance 키 Base64 암호화
	 * 
	 * @param sourceStr
	 *            -- 원본
	 * @return Base64 암호화된 문자열
	 */
	public static String insuranceEncryptBase64(String sourceStr) {
		return Base64.encodeBase64String(encrypt(insuranceHanaAuthKey, sourceStr));
	}

	/**
	 * insurance 키 Base64 복호화
	 * 
	 * @param sourceStr
	 *            -- Base64 암호화된 문자열
	 * @return 복호화된 문자열
	 */
	public static String insuranceDecryptBase64(String sourceStr) {
		return decrypt(insuranceHanaAuthKey, Base64.decodeBase64(sourceStr));
	}

	/**
	 * pocketwifi 키 Base64 암호화
	 * 
	 * @param sourceStr
	 *            -- 원본
	 * @return Base64 암호화된 문자열
	 */
	public static String pocketwifiEncryptBase64(String sourceStr) {
		return Base64.encodeBase64String(encrypt(pocketwifiHanaAuthKey, sourceStr));
	}

	/**
	 * pocketwifi 키 Base64 복호화
	 * 
	 * @param sourceStr
	 *            -- Base64 암호화된 문자열
	 * @return 복호화된 문자열
	 */
	public static String pocketwifiDecryptBase64(String sourceStr) {
		return decrypt(pocketwifiHanaAuthKey, Base64.decodeBase64(sourceStr));
	}

	/**
	 * package_app 키 Base64 암호화
	 * 
	 * @param sourceStr
	 *            -- 원본
	 * @return Base64 암호화된 문자열
	 */
	public static String packageappEncryptBase64(String sourceStr) {
		return Base64.encodeBase64String(encrypt(packageappHanaAuthKey, sourceStr));
	}

	/**
	 * package_app 키 Base64 복호화
	 * 
	 * @param sourceStr
	 *            -- Base64 암호화된 문자열
	 * @return 복호화된 문자열
	 */
	public static String packageappDecryptBase64(String sourceStr) {
		return decrypt(packageappHanaAuthKey, Base64.decodeBase64(sourceStr));
	}

	/**
	 * cylevo 키 Hex 암호화
	 * 
	 * @param sourceStr
	 *            -- 원본
	 * @return Hex 암호화된 문자열 (대문자)
	 */
	public static String encryptHex(String sourceStr) {
		return Hex.encodeHexString(encrypt(cylevoHanaAuthKey, sourceStr)).toUpperCase();
	}

	/**
	 * cylevo 키 Hex 복호화
	 * 
	 * @param sourceStr
	 *            -- Hex 암호화된 문자열
	 * @return 복호화된 문자열
	 */
	public static String decryptHex(String sourceStr) {
		try {
			return SymmetricKeyUtils.decrypt(cylevoHanaAuthKey, Hex.decodeHex(sourceStr.toCharArray()));
		} catch (DecoderException e) {
			return null;
		}
	}
}
