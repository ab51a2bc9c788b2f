/*
 * Encrypts and decrypts strings with DES under the fixed key secretKey and carries the ciphertext
 * as Base64 text through Base64Codec. The public methods delegate to private overloads that take
 * the key. Any failure prints a stack trace and returns null rather than throwing.
 */
package com.melleno.android.account;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {


	/**
	 * DESKeySpec uses the first 8 bytes of this string's platform-encoded bytes and throws when
	 * there are fewer than 8.
	 */
	public static final String secretKey = "REPLACE_WITH_DES_KEY";

	public static String encrypt(String sourceStr) {
		return encrypt(sourceStr, secretKey);
	}

	private static String encrypt(String sourceStr, String password) {
		try {
			// getBytes and new String in decrypt both use the platform default charset, so both
			// sides must run with the same one.
			byte[] src = sourceStr.getBytes();
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			// "DES" without mode or padding takes the provider's default transformation; sr only
			// supplies randomness to init.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			byte encryptedData[] = cipher.doFinal(src);
			// The text may contain a space after every 15 groups, which Base64Codec.decode skips.
			return Base64Codec.encode(encryptedData);

		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null input returns null without touching the cipher.
	 */
	public static String decrypt(String cryptStr) {
		if (cryptStr == null) {
			return null;
		}
		return decrypt(cryptStr, secretKey);
	}

	private static String decrypt(String cryptStr, String password) {
		try {
			byte[] src = Base64Codec.decode(cryptStr);
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
			byte decryptedData[] = cipher.doFinal(src);
			return new String(decryptedData);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

}
