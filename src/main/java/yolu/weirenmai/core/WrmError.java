/*
 * Volley error that carries the server's numeric code and message, so listeners can tell server
 * rejections apart from transport failures.
 */
package yolu.weirenmai.core;

import com.android.volley.VolleyError;

public class WrmError extends VolleyError {

	private int code;
	/**
	 * Held separately so getMessage returns exactly the given text, which may be null.
	 */
	private String message;

	/**
	 * Leaves code at 0, the same value the server uses for success, so for errors built this way
	 * callers must rely on the cause.
	 */
	public WrmError(String message, Throwable cause) {
		super(message, cause);
		this.message = message;
	}

	public WrmError(int code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
