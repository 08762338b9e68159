package yolu.weirenmai.cipher;

/**
 * Lower-case hexadecimal text for bytes and back.
 */
public class Hex {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private Hex() {
	}

	public static String encode(final byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	/**
	 * Returns null for null, for an odd length and for any character that is not a hex digit.
	 */
	public static byte[] decode(final String s) {
		try {
			return decodeHex(s);
		} catch (DecoderException e) {
			return null;
		}
	}

	private static byte[] decodeHex(final String s) throws DecoderException {
		if (s == null || s.length() % 2 != 0) {
			throw new DecoderException("Odd number of characters.");
		}
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int high = Character.digit(s.charAt(i * 2), 16);
			int low = Character.digit(s.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new DecoderException("Illegal hexadecimal character at index " + (i * 2));
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}
}
