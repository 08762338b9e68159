/*
 * Checked exception offering the four standard Exception constructors, used to report decoding
 * failures with an optional message and cause.
 */
package yolu.weirenmai.cipher;

public class DecoderException extends Exception {

	public DecoderException() {
		super();
	}

	public DecoderException(final String message) {
		super(message);
	}

	public DecoderException(final String message,
			final Throwable cause) {
		super(message, cause);
	}

	public DecoderException(final Throwable cause) {
		super(cause);
	}

}
