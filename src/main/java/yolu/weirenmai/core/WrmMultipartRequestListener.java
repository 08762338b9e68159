/*
 * Single callback for upload results: exactly one of response and error is non-null, and the
 * request info is passed back so one listener can tell uploads apart.
 */
package yolu.weirenmai.core;

import org.json.JSONObject;

public interface WrmMultipartRequestListener {

	public void onResult(WrmMultipartRequestInfo request, JSONObject response, WrmError error);
	
}
