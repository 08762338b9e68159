package yolu.weirenmai.core;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.PackageUtils;
import yolu.weirenmai.R;
import yolu.weirenmai.cipher.Cipher;
import yolu.weirenmai.utils.Encrypt;

/**
 * A plain API call. The server answers {code, message, result}: a non-zero code reaches the
 * listener as a WrmError with that code and message; a result object is handed on as it is, a
 * result array as {"list": [...]}, and an answer without a result (or from another host, without
 * a code) as the whole answer. A body that is not JSON reaches the listener as an error.
 */
public class WrmRequest extends Request<JSONObject> {
	private static final String ENCRYPTED_BASE_URL = "http://api.app.example/wrm-server";
	private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

	private Context context;
	private String sid;

	/** 具体服务器请求 */
	private WrmRequestInfo request;

	/** 监听 */
	private final WrmRequestListener<JSONObject> listener;

	private final JSONObject jsonParams;

	public WrmRequest(final Context context, final WrmRequestInfo request, final WrmRequestListener<JSONObject> listener) {
		super(request.getMethod(), request.getUrl(), new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onResult(null, toWrmError(context, error));
				}
			}
		});

		this.context = context;
		this.request = request;
		this.sid = request.getSid();
		this.listener = listener;
		this.jsonParams = request.getPostParams();
		setShouldCache(false);
	}

	private static WrmError toWrmError(Context context, VolleyError error) {
		if (error instanceof WrmError) {
			return (WrmError) error;
		}
		String msg = context.getString(error instanceof ParseError ? R.string.server_error : R.string.net_error);
		return new WrmError(msg, error);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String,String> headers = new HashMap<String,String>(super.getHeaders());
		if (sid != null) {
			headers.put("WRM-Sid", sid);
		}
		return putDeviceHeaders(context, headers);
	}

	/**
	 * The device headers of every API call; WrmMultipartRequest sends them too.
	 */
	static Map<String, String> putDeviceHeaders(Context context, Map<String, String> headers) {
		headers.put("WRM-IMEI", DeviceUtils.getImei(context));
		headers.put("WRM-Version", String.valueOf(PackageUtils.getVersionCode(context) ));
		headers.put("WRM-Region", DeviceUtils.getRegion(context));
		headers.put("WRM-OsVersion", DeviceUtils.getOsVersion());
		headers.put("WRM-Platform", "Android");
		headers.put("WRM-OS","Android");
		headers.put("WRM-Device", DeviceUtils.getDeviceModel());
		headers.put("WRM-Language", DeviceUtils.getLanguage(context));
		Point p = DeviceUtils.getScreenSize(context);
		headers.put("WRM-Screen", p.x + "X" + p.y);
		return headers;
	}

	/**
	 * The form fields; null values are left out and other values are sent as their text.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, Object> map = request.getPostParamsMap();
		if (map == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				params.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return params;
	}

	@Override
	public String getBodyContentType() {
		if (jsonParams != null) {
			return JSON_CONTENT_TYPE;
		}
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (jsonParams != null) {
			try {
				return jsonParams.toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
		return super.getBody();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			byte[] data = response.data;
			if (request.getUrl().startsWith(ENCRYPTED_BASE_URL)) {
				try {
					if (response.headers != null && "1".equals(response.headers.get("wrm-gzip"))) {
						data = Encrypt.decompress(data);
					}
					data = Cipher.decrypt(data);
				} catch (Exception | LinkageError e) {
					e.printStackTrace();
					return Response.error(new ParseError(e));
				}
			}
			String jsonString = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			L.getLogger().debug(jsonString);
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (listener == null) {
			return;
		}
		if (!response.has("code")) {// 其他服务器的应答
			listener.onResult(response, null);
			return;
		}
		int code = response.optInt("code", -1);
		if (code != 0) {// 请求失败
			String msg = response.optString("message", null);
			if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
				msg = context.getString(R.string.server_error);
			}
			listener.onResult(null, new WrmError(code, msg));
			return;
		}
		Object o = response.opt("result");
		if (o instanceof JSONObject) {
			listener.onResult((JSONObject) o, null);
		} else if (o instanceof JSONArray) {
			JSONObject newResult = new JSONObject();
			try {
				newResult.put("list", o);
			} catch (JSONException e) {
				// "list" is a valid key and the array is not null, so put cannot fail here.
			}
			listener.onResult(newResult, null);
		} else {
			listener.onResult(response, null);
		}
	}
}
