package com.melrolix.gxmobile.utils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	private static SecureRandom secureRandom = new SecureRandom();

	public static byte[] encryptAes(byte[] data, byte[] raw, byte[] IV) {
		return runCipher(data, raw, IV, Cipher.ENCRYPT_MODE);
	}

	public static String decryptAes(byte[] data, byte[] raw, byte[] IV) {
		byte[] decrypted = runCipher(data, raw, IV, Cipher.DECRYPT_MODE);
		return new String(decrypted);
	}

	/**
	 * AES/CBC/PKCS5Padding needs a 16, 24 or 32-byte key and a 16-byte IV. Any
	 * GeneralSecurityException, or an empty key, gives null, and decryptAes then throws on new
	 * String(null).
	 */
	private static byte[] runCipher(byte[] data, byte[] raw, byte[] IV, int mode) {
		byte[] encrypted = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(IV);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, skeySpec, ivSpec);
			encrypted = cipher.doFinal(data);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
		}

		return encrypted;
	}
}
