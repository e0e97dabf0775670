/*
 * Encrypts a string under a password and packs the result into a nested ASN.1 structure,
 * optionally Base64-encoded, and undoes that packing to decrypt. encrypt runs salt, key
 * derivation, IV, cipher, ASN.1 and Base64 steps in that order. decrypt parses the structure to
 * get algorithm, key length, IV, salt and ciphertext, then derives the same key from secret and
 * salt and deciphers. Steps pass data only through instance fields, so each relies on the fields
 * the previous step wrote, and an instance keeps its last operation's values.
 */
package com.cylevo.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

public class EncryptedData
{
	public static final int CAPICOM_ENCODE_BASE64 = 0;
	public static final int CAPICOM_ENCODE_BINARY = 1;
	public static final int CAPICOM_ENCODE_ANY = -1;
	
	/**
	 * Either lookup returns null when no provider by that name is installed; every method then
	 * falls back to the default provider search.
	 */
	public static Provider cipherProvider = Security.getProvider("SunJCE");
	public static Provider digestProvider = Security.getProvider("SUN");
	
	String content;
	String secret;
	Algorithm algorithm;
	byte[] salt;
	byte[] key;
	byte[] iv;
	byte[] encrypted;
	byte[] asn1Encoded;
	byte[] base64Encoded;
	
	public EncryptedData()
	{
	}
	
	public String encrypt() throws  NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalStateException, IllegalBlockSizeException, BadPaddingException
	{
		return new String(encrypt(CAPICOM_ENCODE_BASE64, false));
	}
	
	public String encrypt(boolean isURL) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalStateException, IllegalBlockSizeException, BadPaddingException
	{
		return new String(encrypt(CAPICOM_ENCODE_BASE64, isURL));
	}
	
	/**
	 * Any encodingType other than CAPICOM_ENCODE_BASE64, including CAPICOM_ENCODE_ANY, returns the
	 * raw ASN.1 bytes. A missing algorithm is replaced by AES-128 and stays in the field for later
	 * calls. The caller must have set the secret and content first.
	 */
	public byte[] encrypt(int encodingType, boolean isURL) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalStateException,IllegalBlockSizeException, BadPaddingException
	{		
		if(algorithm==null)
			algorithm = Algorithm.getDefault();
		
		// Step 1: Generate Salt
		generateSalt();
		
		// Step 2: Derive Key
		deriveKey();		
		
		// Step 3: Generate IV
		generateIV();
		
		// Step 4: Encryption
		encryptInternal();
		
		// Step 5: Encode ASN1.BER
		encodeASN1();
		
		// Step 6: Encode Base64		
		if(encodingType==CAPICOM_ENCODE_BASE64)
			encodeBase64(isURL);

		return (encodingType == CAPICOM_ENCODE_BASE64)?base64Encoded:asn1Encoded;
	}
	
	public String decrypt(String value) throws NoSuchAlgorithmException, InvalidBERException, InvalidKeyException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalStateException, IllegalBlockSizeException, BadPaddingException
	{
		return decrypt(value.getBytes(), CAPICOM_ENCODE_BASE64);
	}
	
	/**
	 * Only CAPICOM_ENCODE_BASE64 means text; anything else is taken as ASN.1 bytes. The
	 * commons-codec decoder reads both the standard and URL-safe alphabets, so the output of
	 * either encrypt variant is accepted.
	 */
	public String decrypt(byte[] value, int encodingType) throws NoSuchAlgorithmException, InvalidBERException, InvalidKeyException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalStateException, IllegalBlockSizeException, BadPaddingException
	{
		if(encodingType == CAPICOM_ENCODE_BASE64)
		{
			base64Encoded = value;
			asn1Encoded = Base64.decodeBase64(value);
		}
		else
		{
			asn1Encoded = value;
		}

		// Step 1: Decode ASN1.BER
		decodeASN1();
		
		// Step 2: Derive Key
		deriveKey();
		
		// Step 3: Decryption
		decryptInternal();
		
		return content;
	}
	
	/**
	 * The templates mirror the nesting built by encodeASN1, so the two must change together; the
	 * version at index 0 is parsed but never checked.
	 */
	private void decodeASN1() throws InvalidBERException
	{
		// Template for ASN.1 BER.
		SEQUENCE.Template contentTemplate = new SEQUENCE.Template();//SymmetricKey
		contentTemplate.addElement(INTEGER.getTemplate());//version
		contentTemplate.addElement(INTEGER.getTemplate());//algID
		contentTemplate.addElement(INTEGER.getTemplate());//keyLength
		contentTemplate.addElement(OCTET_STRING.getTemplate());//Encodedparam1:Initial Vector
		contentTemplate.addElement(OCTET_STRING.getTemplate());//Encodedparam2:salt
		contentTemplate.addElement(OCTET_STRING.getTemplate());//encryptedData: encryped data		
		EXPLICIT.Template	encContentTemplate = new EXPLICIT.Template(new Tag(0), contentTemplate);//SymmKeyorWrappedKey
		
		SEQUENCE.Template encContentSequenceTemplate = new SEQUENCE.Template();//Sequence		
		encContentSequenceTemplate.addElement(OBJECT_IDENTIFIER.getTemplate());//symmContentType/encKeyAgreeContentType		
		encContentSequenceTemplate.addElement(encContentTemplate);
		EXPLICIT.Template encDataTemplate =new EXPLICIT.Template(new Tag(0), encContentSequenceTemplate);
		
		SEQUENCE.Template encDataSequenceTemplate = new SEQUENCE.Template();//Sequence
		encDataSequenceTemplate.addElement(OBJECT_IDENTIFIER.getTemplate());//encDataContentType
		encDataSequenceTemplate.addElement(encDataTemplate);
		
		// Decode ASN.1 SEQUENCE
		SEQUENCE encDataSequence = (SEQUENCE) ASN1Util.decode(encDataSequenceTemplate, asn1Encoded);		
		
		// Inner Sequence: Element[1] EXPLICIT
		EXPLICIT encData = (EXPLICIT) encDataSequence.elementAt(1);
		
		// Element[1][0] SEQUENCE
		SEQUENCE encContentSequence = (SEQUENCE) encData.getContent();
		
		// [1][0][1] EXPLICIT
		EXPLICIT encContent = (EXPLICIT) encContentSequence.elementAt(1);
		// [1][0][1][0] SEQUENCE
		SEQUENCE objContent = (SEQUENCE) encContent.getContent();
		
		INTEGER algo = (INTEGER) objContent.elementAt(1);
		INTEGER keysize = (INTEGER) objContent.elementAt(2);
		OCTET_STRING objIV = (OCTET_STRING) objContent.elementAt(3);
		OCTET_STRING objSalt = (OCTET_STRING) objContent.elementAt(4);
		OCTET_STRING objENC = (OCTET_STRING) objContent.elementAt(5);

		int algId = algo.intValue();
		// The structure stores the length in bits, so 128 becomes 16 bytes; the Algorithm built
		// here replaces any set earlier through setAlgorithm.
		int keyLength = keysize.intValue()/8;
		algorithm = new Algorithm(algId, keyLength);
		iv = objIV.toByteArray();
		salt = objSalt.toByteArray();
		encrypted = objENC.toByteArray();
	}
	
	/**
	 * Uses the key from deriveKey and the algorithm, IV and ciphertext from decodeASN1; an empty
	 * IV, as for RC4, initialises the cipher without one.
	 */
	private void decryptInternal() throws  NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalStateException, IllegalBlockSizeException, BadPaddingException
	{
		Cipher cipher = null;
		if(cipherProvider!=null) {
			System.out.println("algorithm.getTransformation() :: "+ algorithm.getTransformation() + "/ cipherProvider :: " + cipherProvider );
			cipher = Cipher.getInstance(algorithm.getTransformation(), cipherProvider);
		}
		else
			cipher = Cipher.getInstance(algorithm.getTransformation());
		
		SecretKeySpec keySpec = new SecretKeySpec(key, algorithm.getName());
		if(iv.length > 0)
		{
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		}
		else
		{
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
		}
		byte[] decrypted = cipher.doFinal(encrypted);
		try {
			// Decoded as UTF-16LE to match how encryptInternal encodes the content before
			// encrypting.
			content = new String(decrypted,"UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A fresh 16-byte salt on each encrypt call makes the same content and secret produce
	 * different output each time.
	 */
	protected void generateSalt() throws NoSuchAlgorithmException
	{
		salt = new byte[16];
		
		SecureRandom random = null;
		if(digestProvider!=null)
			random = SecureRandom.getInstance("SHA1PRNG", digestProvider);
		else
			random = SecureRandom.getInstance("SHA1PRNG");
		
		random.nextBytes(salt);
	}
	
	/**
	 * SHA-1 over the secret's UTF-16LE bytes followed by the salt, giving 20 bytes; for example,
	 * secret "ab" feeds 61 00 62 00 before the salt. A null secret or salt is left out of the
	 * hash.
	 */
	protected byte[] hashSaltPwd() throws NoSuchAlgorithmException
	{
		MessageDigest sha1 = null;
		
		if(digestProvider!=null)
			sha1 = MessageDigest.getInstance("SHA1", digestProvider);
		else
			sha1 = MessageDigest.getInstance("SHA1");
		
		if(secret!=null){
			try {
				sha1.update(secret.getBytes("UTF-16LE"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(salt!=null)
			sha1.update(salt);
		
		return sha1.digest();
	}
	
	/**
	 * Stretches the 20-byte hash to 40 bytes: two 64-byte buffers are filled with 0x36 and 0x5C,
	 * the hash is XORed into the first 20 bytes of each, and the SHA-1 of the first buffer is
	 * followed by the SHA-1 of the second.
	 */
	protected byte[] hashSaltPwd40() throws NoSuchAlgorithmException
	{
		byte[] saltHash = hashSaltPwd();
		
		byte[] buf1 = new byte[64];
		byte[] buf2 = new byte[64];
		
		for(int i=0; i<64; i++)
		{
			buf1[i] = 0x36;
			buf2[i] = 0x5C;
			
			if(i<20)
			{
				buf1[i] ^= saltHash[i];
				buf2[i] ^= saltHash[i];
			}
		}
		
		MessageDigest sha1 = null;
		
		if(digestProvider!=null)
			sha1 = MessageDigest.getInstance("SHA1", digestProvider);
		else
			sha1 = MessageDigest.getInstance("SHA1");
		
		// digest resets the MessageDigest, so the second call hashes buf2 alone.
		byte[] hash1 = sha1.digest(buf1);
		byte[] hash2 = sha1.digest(buf2);

		byte[] hash40 = new byte[hash1.length + hash2.length];
		for(int i=0; i< hash1.length; i++)
		{
			hash40[i] = hash1[i];
		}
		for(int i=0; i<hash2.length; i++)
		{
			hash40[hash1.length + i] = hash2[i];
		}

		return hash40;
	}
	
	/**
	 * Takes the first keyLength bytes of the 20- or 40-byte hash, such as 32 of 40 for AES-256 or
	 * 16 of 20 for RC4. isDeriveHash40 is true for any key longer than 20 bytes, so the 20-byte
	 * hash is used only when it is long enough.
	 */
	protected void deriveKey() throws NoSuchAlgorithmException
	{
		byte[] hash = null;
		
		key = new byte[algorithm.getKeyLength()];
		
		if( algorithm.isDeriveHash40()) // key longer than 20 bytes, or AES/3DES
		{
			hash = hashSaltPwd40();
		}
		else
		{
			hash = hashSaltPwd();
		}
		
		for(int i=0; i< key.length; i++)
		{
			key[i] = hash[i];
		}
		if(algorithm.getId() == Algorithm.CALG_3DES_112) // two-key triple DES: K1|K2|K1
		{
			// DESede needs 24 key bytes: the array grows from 16 to 24, and bytes 0 to 7 are
			// copied to 16 to 23. Only this local key grows; encodeASN1 still records 128 bits,
			// and decrypt repeats this step.
			key = Arrays.copyOf(key, 24);
			System.arraycopy(key, 0, key, 16, 8);
		}
	}
	
	/**
	 * A zero length, as for RC4, leaves an empty array, which both cipher methods treat as no IV.
	 */
	protected void generateIV() throws NoSuchAlgorithmException
	{
		iv = new byte[algorithm.getIVLength()];

		if(iv.length > 0)
		{
			if(!algorithm.isGenRandomIV())
			{
				for(int i=0; i<iv.length; i++) iv[i] = 0;
				return;
			}

			SecureRandom random = null;
			if(digestProvider!=null)
				random = SecureRandom.getInstance("SHA1PRNG", digestProvider);
			else
				random = SecureRandom.getInstance("SHA1PRNG");
			
			random.nextBytes(iv);
		}
	}
	
	/**
	 * Needs non-null content and the key and IV set by the earlier steps. Content is encrypted as
	 * UTF-16LE, so five characters become ten bytes, which AES pads to 16.
	 */
	protected void encryptInternal() throws  NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalStateException, IllegalBlockSizeException, BadPaddingException 
	{		
		Cipher cipher = null;
		if(cipherProvider!=null)
			cipher = Cipher.getInstance(algorithm.getTransformation(), cipherProvider);
		else
			cipher = Cipher.getInstance(algorithm.getTransformation());
		
		SecretKeySpec keySpec = new SecretKeySpec(key, algorithm.getName());
		
		if(iv.length > 0)
		{
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		}
		else
		{
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		}	
		
		try {
			encrypted = cipher.doFinal(content.getBytes("UTF-16LE"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds SEQUENCE{OID, [0] SEQUENCE{OID, [0] SEQUENCE{version, algorithm id, key bits, IV,
	 * salt, ciphertext}}}. decodeASN1 reads the inner fields by these positions, so their order is
	 * fixed.
	 */
	protected void encodeASN1() 
	{
		long version = 0x00020000L;
		
		// Primitive Sequence
		INTEGER objVer = new INTEGER(version);
		INTEGER objAlg = new INTEGER(algorithm.getId());
		// Written in bits: a 16-byte key becomes 128.
		INTEGER objKeyLen = new INTEGER(algorithm.getKeyLength() * 8);
		OCTET_STRING objIV = new OCTET_STRING(iv);
		OCTET_STRING objSALT = new OCTET_STRING(salt);
		OCTET_STRING objENC = new OCTET_STRING(encrypted);
		
		// inner Sequence
		SEQUENCE objContent = new SEQUENCE();
		objContent.addElement(objVer);
		objContent.addElement(objAlg);
		objContent.addElement(objKeyLen);
		objContent.addElement(objIV);
		objContent.addElement(objSALT);
		objContent.addElement(objENC);		
		EXPLICIT encContent = new EXPLICIT(new Tag(0), objContent);
		
		// middle Sequence
		OBJECT_IDENTIFIER encContentOID = new OBJECT_IDENTIFIER("1.3.6.1.4.1.311.88.3.1"); //encryptedData content info
		SEQUENCE encContentSequence = new SEQUENCE();
		encContentSequence.addElement(encContentOID);
		encContentSequence.addElement(encContent);
		EXPLICIT encData = new EXPLICIT(new Tag(0), encContentSequence);
		
		// outer Sequence
		OBJECT_IDENTIFIER encDataOID = new OBJECT_IDENTIFIER("1.3.6.1.4.1.311.88.3"); //encryptedContentInfo
		SEQUENCE encDataSequence = new SEQUENCE();
		encDataSequence.addElement(encDataOID);
		encDataSequence.addElement(encData);
		
		asn1Encoded = ASN1Util.encode(encDataSequence);
	}
	
	protected void encodeBase64(boolean isURL)
	{
		// Unchunked, so the output has no line breaks; isURL picks the URL-safe alphabet.
		base64Encoded = Base64.encodeBase64(asn1Encoded, false, isURL);
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
	
	public Algorithm getAlgorithm() {
		return algorithm;
	}

	/**
	 * Only encrypt reads this value; decrypt replaces it with the algorithm found in the data.
	 */
	public void setAlgorithm(Algorithm algorithm) {
		this.algorithm = algorithm;
	}
}
