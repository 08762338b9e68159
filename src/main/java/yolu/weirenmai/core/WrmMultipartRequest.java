/*
 * Volley request that uploads files and form fields as one multipart POST and turns the reply into
 * a callback. The constructor copies the sid, files and fields from a WrmMultipartRequestInfo and
 * builds the entity at once, so later changes to the info object are not sent. The response is
 * decompressed when flagged, decrypted for the default server base, and parsed as JSON.
 * deliverResponse then routes it by its code field to the listener. Transport errors, parse errors
 * and server errors all reach the same onResult method with a WrmError.
 */
package yolu.weirenmai.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.log.L;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import yolu.weirenmai.R;
import yolu.weirenmai.cipher.Cipher;
import yolu.weirenmai.utils.Encrypt;

public class WrmMultipartRequest extends Request<JSONObject> {
	/**
	 * Part name for the single file; a non-empty file name from the request info replaces it.
	 */
	private String fileFieldName = "file";
	private Context context;
	private String sid;

	/** 具体服务器请求 */
	private WrmMultipartRequestInfo request;

	/** 监听 */
	private final WrmMultipartRequestListener listener;
	/* The single File to upload */
	private final File file;

	private final Map<String, String> postParams;
	/* To store the Multipart Entity which consists the File and the FilePart */
	private MultipartEntity multipartEntity;

	private List<File> fileList;
	private List<String> fileNames;

	public WrmMultipartRequest(Context context, final WrmMultipartRequestInfo request, final WrmMultipartRequestListener listener) {
		// The error listener wraps every Volley failure in a WrmError built from the cause, so its
		// code stays 0.
		super(Method.POST, request.getUrl(), new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResult(request, null, new WrmError(error.getMessage(), error));
			}
		});
		
		this.context = context;
		this.request = request;
		this.sid = request.getSid();
		this.listener = listener;
		this.file = request.getFile();
		// The map is iterated while the entity is built, so getPostParamsMap must not return null.
		postParams = request.getPostParamsMap();
		if (!TextUtils.isEmpty(request.getFileName())) {
			this.fileFieldName = request.getFileName();
		}

		this.fileList = request.getFileList();
		this.fileNames = request.getFileNames();
		// BROWSER_COMPATIBLE mode with UTF-8 keeps non-ASCII field and file names readable by
		// servers that parse forms as browsers send them.
		multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		buildMultipartEntity();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copies the base headers into a new map, adds the session id, and then passes the map to
		// WrmRequest so device headers are added the same way as for normal requests.
		Map<String,String> headers = new HashMap<String,String>(super.getHeaders());
		headers.put("WRM-Sid", sid);
		return WrmRequest.putDeviceHeaders(context, headers);
	}

	private void buildMultipartEntity() {
		if (file != null) {
			// The single file is sent without an explicit MIME type, so FileBody's default is
			// used.
			multipartEntity.addPart(fileFieldName, new FileBody(file));
		}
		if (fileList != null && fileList.size()>0) {
			for(int i=0;i<fileList.size();i++){
				multipartEntity.addPart(this.fileNames.get(i), new FileBody(fileList.get(i),"image/*"));
			}
		}
		try {
			for (Map.Entry<String, String> entry : postParams.entrySet()) {
				// Fields are added after the files, so they follow the file parts in the body.
				multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			VolleyLog.e("UnsupportedEncodingException");
		}
	}

	@Override
	public String getBodyContentType() {
		// The entity's content type includes the multipart boundary, which the server needs to
		// split the parts.
		return multipartEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The whole body, files included, is written into memory as one byte array, so large
		// uploads cost that much heap.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			multipartEntity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
			throw new AuthFailureError("IOException writing to ByteArrayOutputStream", e);
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> jsonObject;
		try {
			byte[] data = response.data;
			// Only URLs that start with the default server base are decompressed and decrypted;
			// when a system property changes the base, the bytes are parsed as-is.
			if (request.getUrl().startsWith("http://api.example/wrm-server")) {
				try {
					// Decompression happens only when the wrm-gzip header is exactly "1", and it
					// must come before decryption. Any failure in either step becomes a
					// ParseError.
					if(response.headers.containsKey("wrm-gzip") && response.headers.get("wrm-gzip").equals("1")){
						data = Encrypt.decompress(data);
					}
					data = Cipher.decrypt(data);
				} catch (Exception e) {
					e.printStackTrace();
					return Response.error(new ParseError(e));
				}
			}
			// The charset comes from the Content-Type header, and HttpHeaderParser falls back to
			// ISO-8859-1 when none is given.
			String jsonString = new String(data, HttpHeaderParser.parseCharset(response.headers));
			try {
				L.getLogger().debug(String.valueOf(jsonString));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cache headers from the response are kept so Volley can cache the parsed result.
			jsonObject = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			jsonObject = Response.error(new ParseError(e));
		} catch (JSONException e) {
			jsonObject = Response.error(new ParseError(e));
		}

		return jsonObject;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		try {
			int code = response.getInt("code");
			// A reply such as {"code":5,"message":""} becomes a WrmError with code 5 and the
			// server_error string, because an empty message is replaced.
			if (code != 0) {// 请求失败
				String msg = response.getString("message");
				if (TextUtils.isEmpty(msg)) {
					msg = context.getString(R.string.server_error);
				}
				WrmError error = new WrmError(code, msg);
				listener.onResult(request, null, error);
			} else {// 请求成功
				// On success, a result object is passed as-is, and an array is wrapped so that
				// {"code":0,"result":[1,2]} is delivered as {"list":[1,2]}. A missing, null or
				// primitive result delivers the whole envelope.
				if (!response.isNull("result")) {
					Object o = response.get("result");
					if (o instanceof JSONObject) {
						JSONObject result = response.getJSONObject("result");
						listener.onResult(request, result, null);
					} else if (o instanceof JSONArray) {
						JSONArray result = response.getJSONArray("result");
						JSONObject newResult = new JSONObject();
						newResult.put("list", result);
						listener.onResult(request, newResult, null);
					} else {
						listener.onResult(request, response, null);
					}
				} else {
					listener.onResult(request, response, null);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A reply without a code field or a message field ends here too, as a WrmError with
			// code 0.
			listener.onResult(request, null, new WrmError(e.getMessage(), new ParseError(e)));
		}
	}
	
}
