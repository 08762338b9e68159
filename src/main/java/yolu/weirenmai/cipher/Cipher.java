/*
 * Static wrappers around a native library's byte-level encryptRaw and decryptRaw, with each call
 * tagged by a mode constant. The String variants go through hexadecimal: encryption hex-encodes
 * the native output, and decryption hex-decodes the input before calling native code. Failures are
 * caught and answered with fallback values rather than exceptions.
 */
package yolu.weirenmai.cipher;

public class Cipher {
	static{
		// Loads the native library when the class is first used; the native methods below cannot
		// run before this.
		System.loadLibrary("cipher");
	}

	public static final int MODE_DEFAULT = 1;
	public static final int MODE_ID = 2;
	public static final int MODE_CODE = 3;
	public static final int MODE_EXCHANGE_ID = 4;

	private Cipher() {
	}

	public static String encrypt(final String s) {
		return encryptRaw(s, MODE_DEFAULT);
	}

	public static byte[] encrypt(byte[] bytes) {
		return encryptRaw(bytes, MODE_DEFAULT);
	}

	public static String decrypt(String s) {
		return decryptRaw(s, MODE_DEFAULT);
	}

	public static byte[] decrypt(byte[] bytes) {
		return decryptRaw(bytes, MODE_DEFAULT);
	}

	public static String encryptId(final long id) {
		return encryptRaw(String.valueOf(id), MODE_ID);
	}

	public static long decryptId(final String s) {
		// Returns 0 when decryption fails or the decrypted text is not a number.
		long id = 0;
		try {
			id = Long.parseLong(decryptRaw(s, MODE_ID));
		} catch (Exception ignored) {
		}

		return id;
	}

	public static String encryptCode(final String s) {
		return encryptRaw(String.valueOf(s), MODE_CODE);
	}

	public static byte[] decryptCode(final byte[] bytes) {
		return decryptRaw(bytes, MODE_CODE);
	}

	public static String encryptExchangeId(long id) {
		return encryptRaw(String.valueOf(id), MODE_EXCHANGE_ID);
	}

	private static String encryptRaw(final String s, int mode) {
		// Starts as the input, so on any exception the unencrypted string is returned.
		String ret = s;
		try {
			ret = Hex.encode(encryptRaw(s.getBytes(), mode));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static String decryptRaw(final String s, int mode) {
		String ret;
		byte[] bytes = Hex.decode(s);
		// Input that Hex.decode answers with null yields an empty string, while a failure inside
		// native decryption returns the input unchanged.
		if (bytes == null) {
			ret = "";
		} else {
			try {
				ret = new String(decryptRaw(bytes, mode));
			} catch (Exception e) {
				ret = s;
				e.printStackTrace();
			}
		}
		return ret;
	}

	private static native byte[] encryptRaw(byte[] bytes, int mode);

	private static native byte[] decryptRaw(byte[] bytes, int mode);
}
