/*
 * Feeds raw response bodies to WrmRequest as a network answer and records what its listener
 * receives. Answer builds a request for a fixed path and runs the body through
 * parseNetworkResponse. It then delivers the result or error the way Volley's dispatcher would, so
 * each test sees the listener's call through result, error and calls.
 */
package yolu.weirenmai.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WrmRequestTest {

    /**
     * These fields are set by the listener; calls counts invocations so a test can check there was
     * exactly one.
     */
    private JSONObject result;
    private WrmError error;
    private int calls;

    private void answer(String body) throws Exception {
        // Only path and URL are given; no post parameters are needed since nothing is sent.
        WrmRequestInfo info = new WrmRequestInfo(1, "sid") {
            @Override
            public String getPath() {
                return "/test";
            }

            @Override
            public String getUrl() {
                return "http://127.0.0.1/wrm-server" + getPath();
            }

            @Override
            public Map<String, Object> getPostParamsMap() {
                return null;
            }
        };
        WrmRequest request = new WrmRequest(RuntimeEnvironment.getApplication(), info, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject r, WrmError e) {
                calls++;
                result = r;
                error = e;
            }
        });
        // The body is wrapped as a NetworkResponse with default status and headers, then routed by
        // isSuccess to the matching delivery method.
        Response<JSONObject> response = request.parseNetworkResponse(new NetworkResponse(body.getBytes("UTF-8")));
        if (response.isSuccess()) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(response.error);
        }
    }

    @Test
    public void nonZeroCodeIsAnErrorWithTheServerCodeAndMessage() throws Exception {
        // A non-zero code with a null result must arrive as an error carrying that code and
        // message, with no result.
        answer("{\"code\":603,\"message\":\"no more today\",\"result\":null}");

        assertEquals(1, calls);
        assertNull(result);
        assertEquals(603, error.getCode());
        assertEquals("no more today", error.getMessage());
    }

    @Test
    public void objectResultIsHandedOnAsItIs() throws Exception {
        answer("{\"code\":0,\"message\":\"\",\"result\":{\"sid\":\"abc\",\"uid\":7}}");

        assertNull(error);
        assertEquals("abc", result.getString("sid"));
        assertEquals(7, result.getLong("uid"));
    }

    @Test
    public void arrayResultIsWrappedAsList() throws Exception {
        // An array result is placed under the key "list" of a new object, here with two items.
        answer("{\"code\":0,\"message\":\"\",\"result\":[{\"id\":1},{\"id\":2}]}");

        assertNull(error);
        assertEquals(2, result.getJSONArray("list").length());
        assertEquals(2, result.getJSONArray("list").getJSONObject(1).getInt("id"));
    }

    @Test
    public void bodyThatDoesNotParseIsAnErrorWithAMessage() throws Exception {
        // A body that isn't JSON still yields one call, with an error whose message is not empty.
        answer("<html>502 Bad Gateway</html>");

        assertEquals(1, calls);
        assertNull(result);
        assertNotNull(error);
        assertFalse(TextUtils.isEmpty(error.getMessage()));
    }

    @Test
    public void answerOfAnotherHostWithoutEnvelopeIsHandedOnWhole() throws Exception {
        // A body without the code, message and result fields is passed on whole.
        answer("{\"access_token\":\"t\",\"openid\":\"o\"}");

        assertNull(error);
        assertTrue(result.has("access_token"));
    }
}
