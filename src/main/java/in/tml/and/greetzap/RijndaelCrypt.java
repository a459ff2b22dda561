/*
 * Encrypts a byte array with a fixed AES key and IV in CBC mode with PKCS5 padding and returns the
 * cipher text as one line of Base64.
 */
package in.tml.and.greetzap;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (Rijndael, 128-bit block) encryption of short values sent to the server. The server side
 * decrypts with the same key and IV.
 */
public class RijndaelCrypt {

	public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	// 16 ASCII characters each = 128-bit key and IV
	public static final String AES_KEY = "GzBjt6131WghJwj1";
	public static final String AES_IV = "GzApp2013InitVec";

	public RijndaelCrypt() {
	}

	/**
	 * Base64 (NO_WRAP) of the AES/CBC/PKCS5 cipher text, or null on failure.
	 */
	public String encrypt(byte[] plain) {
		try {
			SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");
			IvParameterSpec iv = new IvParameterSpec(AES_IV.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			// NO_WRAP keeps the text free of newlines. Any failure, from reading the key bytes to
			// setting up the cipher, returns null, which callers must handle.
			return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
