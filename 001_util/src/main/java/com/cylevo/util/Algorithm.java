/*
 * Maps integer algorithm identifiers to JCE cipher names, transformation strings, and default key
 * and IV lengths in bytes. It also wraps one identifier with a key length, taken either from those
 * defaults or from the caller. EncryptedData reads an instance to pick its cipher, to size its key
 * and IV, to decide whether key derivation needs a 40-byte hash, and to decide whether the IV is
 * random. Unknown identifiers give null strings and zero lengths.
 */
package com.cylevo.util;

public class Algorithm
{
	public static final int CALG_AES_256 = 26128; 	// 0x00006610
	public static final int CALG_AES_192 = 26127; 	// 0x0000660f
	public static final int CALG_AES_128 = 26126; 	// 0x0000660e
	public static final int CALG_3DES    = 26115; 	// 0x00006603
	public static final int CALG_3DES_112= 26121;	// 0x00006609
	public static final int CALG_DES     = 26113; 	// 0x00006601
	public static final int CALG_RC4     = 26625; 	// 0x00006801
	public static final int CALG_RC2     = 26114; 	// 0x00006602
	
	/**
	 * All three AES identifiers share one name because the key length, not the name, fixes the AES
	 * size; both triple-DES identifiers map to DESede.
	 */
	public static String getName(int id)
	{
		switch(id)
		{
			case CALG_AES_256: return "AES";
			case CALG_AES_192: return "AES";
			case CALG_AES_128: return "AES";
			case CALG_RC4:     return "RC4";
			case CALG_3DES:
			case CALG_3DES_112:return "DESede";
			case CALG_RC2:     return "RC2";
			case CALG_DES:     return "DES";
		}
		return null;
	}
	
	/**
	 * RC4 is a stream cipher, so it gets no mode or padding; every other known identifier uses CBC
	 * with PKCS5 padding.
	 */
	public static String getTransformation(int id)
	{
		switch(id)
		{
			case CALG_AES_256:
			case CALG_AES_192:
			case CALG_AES_128: return "AES/CBC/PKCS5Padding";
			case CALG_RC4:     return "RC4";
			case CALG_3DES:
			case CALG_3DES_112:return "DESede/CBC/PKCS5Padding";
			case CALG_RC2:     return "RC2/CBC/PKCS5Padding";
			case CALG_DES:     return "DES/CBC/PKCS5Padding";
		}
		return null;
	}
	
	/**
	 * Lengths are in bytes; CALG_3DES_112 gives 16 here and EncryptedData.deriveKey grows the key
	 * to 24 only when building the cipher key.
	 */
	public static int getDefaultKeyLength(int id)
	{
		switch(id)
		{
			case CALG_AES_256: return 32;
			case CALG_AES_192: return 24;
			case CALG_AES_128: return 16;
			case CALG_RC4:     return 16;
			case CALG_3DES:    return 24;
			case CALG_3DES_112:return 16;
			case CALG_RC2:     return 16;
			case CALG_DES:     return 8;
		}
		return 0;
	}
	
	/**
	 * The length matches the cipher's block size; zero for RC4 makes EncryptedData build an empty
	 * IV and initialise the cipher without one.
	 */
	public static int getDefaultIVLength(int id)
	{
		switch(id)
		{
			case CALG_AES_256:
			case CALG_AES_192:
			case CALG_AES_128: return 16;
			case CALG_RC4:     return 0;
			case CALG_3DES:
			case CALG_3DES_112:return 8;
			case CALG_RC2:     return 8;
			case CALG_DES:     return 8;
		}
		return 0;
	}
	
	int id;
	int keyLength;
	
	public Algorithm(int id)
	{
		this.id = id;
		this.keyLength = getDefaultKeyLength(id);
	}
	
	public Algorithm(int id, int keyLength)
	{
		this.id = id;
		this.keyLength = keyLength;
	}
	
	public int getId()
	{
		return id;
	}
	
	/**
	 * Changing the id leaves keyLength as it was.
	 */
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getName()
	{
		return getName(id);
	}
	
	public String getTransformation()
	{
		return getTransformation(id);
	}
	public int getIVLength()
	{
		return getDefaultIVLength(id);
	}
	
	/**
	 * True when one 20-byte SHA-1 digest is too short for the key, and also for AES and CALG_3DES
	 * whatever the length. Example: RC2 with 16 bytes gives false, RC2 with 24 bytes gives true,
	 * and CALG_3DES_112 with its default 16 bytes gives false.
	 */
	public boolean isDeriveHash40()
	{
		if(keyLength > 20 || id == CALG_AES_256 || id == CALG_AES_192 || id == CALG_AES_128 || id == CALG_3DES)
			return true;
		return false;
	}
	
	/**
	 * False makes EncryptedData.generateIV leave the IV all zeros, which happens only for the
	 * three AES identifiers.
	 */
	public boolean isGenRandomIV()
	{
		if(id == CALG_AES_256 || id == CALG_AES_192 || id == CALG_AES_128)
			return false;
		return true;
	}
	
	public int getKeyLength()
	{
		return keyLength;
	}
	
	public void setKeyLength(int keyLength)
	{
		this.keyLength = keyLength;
	}
	
	public static Algorithm getDefault()
	{
		return new Algorithm(CALG_AES_128);
	}
	
}
