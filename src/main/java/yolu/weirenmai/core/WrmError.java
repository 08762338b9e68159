package yolu.weirenmai.core;

import yolu.tools.volley.VolleyError;

public class WrmError extends VolleyError {

	private int code;
	private String message;

	public WrmError(String message, Throwable cause) {
		super(message, cause);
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
