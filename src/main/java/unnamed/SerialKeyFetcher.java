/*
 * Posts an email as a form to a fetch endpoint as soon as an instance is built, then hands the
 * JSON array in the reply to a subclass. The constructor stores context and info and runs start.
 * start parses headers from a constant text, encodes info.summary as the only form field and posts
 * through a private AsyncHttpClient subclass with a handler built here. Replies with a body go to
 * handleResponse, which calls onSuccess with the data array or calls onFail, depending on
 * resultMsg. A failure with no body calls onError, the reverse of how SerialKeyAuthenticator names
 * onFail and onError.
 */
package unnamed;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SerialKeyFetcher {

    private static final String fetchUrl = "https://api.example/serialkey/fetch-serialkey.php";
    /**
     * parseHeaders splits this on line breaks and on the first '='; as written it yields one
     * header, KEY.
     */
    private static final String defaultHeaders = "KEY=YOUR_API_KEY";

    protected Context context;

    /**
     * A non-null result from this class's interceptRequest replaces the inherited handling; null
     * falls back to AsyncHttpClient's own sendRequest.
     */
    private AsyncHttpClient sender = new AsyncHttpClient() {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request, String url, ResponseHandlerInterface responseListener, Context c) {
            // This class's interceptRequest always returns null, so every send here reaches the
            // inherited AsyncHttpClient code.
            RequestHandle result = SerialKeyFetcher.this.interceptRequest(client, httpContext, request, url, responseListener, c);
            if (result != null) {
                return result;
            } else {
                return super.sendRequest(client, httpContext, request, url, responseListener, c);
            }
        }
    };

    /**
     * buildEntity reads info.summary during construction, so info has to be assigned before start.
     */
    protected UserInfo info;
    /**
     * Each non-null handle from a post is appended here by addRequest.
     */
    private final List<RequestHandle> requests = new LinkedList<RequestHandle>();

    /**
     * The post is made before the constructor returns, after context and info are set. A
     * subclass's own constructor body has not run yet while the request is being built.
     */
    public SerialKeyFetcher(Context context, UserInfo info) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        this.context = context;
        this.info = info;
        start();
        AuthLogger.logEnd(AuthLogger.currentMethodName());
    }

    private RequestHandle sendRequest(AsyncHttpClient requestSender, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseListener) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return requestSender.post(context, url, headers, entity, null, responseListener);
    }

    private RequestHandle interceptRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request, String url, ResponseHandlerInterface responseListener, Context c) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return null;
    }

    private void addRequest(RequestHandle requestHandle) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        if (requestHandle != null) {
            requests.add(requestHandle);
        }
        AuthLogger.logEnd(AuthLogger.currentMethodName());
    }

    private void start() {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        // Arguments are evaluated left to right: sender, URL, headers, body and then handler, all
        // before the single post.
        addRequest(sendRequest(getSender(), getUrl(), buildHeaders(), buildEntity(), createHandler()));
        AuthLogger.logEnd(AuthLogger.currentMethodName());
    }

    private AsyncHttpClient getSender() {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return sender;
    }

    private String getUrl() {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return fetchUrl;
    }

    private String getDefaultHeaders() {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return defaultHeaders;
    }

    private Header[] buildHeaders() {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        List<Header> headers = parseHeaders();
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return headers.toArray(new Header[headers.size()]);
    }

    // Parses "Key=Value" lines into request headers
    private List<Header> parseHeaders() {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        List<Header> headers = new ArrayList<Header>();
        String rawHeaders = getDefaultHeaders() == null ? null : getDefaultHeaders().toString();
        // No headers are produced when the text is null or has three characters or fewer.
        if (rawHeaders != null && rawHeaders.length() > 3) {
            // Each line ending in LF or CRLF is handled on its own.
            for (String headerLine : rawHeaders.split("\\r?\\n")) {
                try {
                    int equalIndex = headerLine.indexOf('=');
                    // A line whose '=' is missing (-1) or first (0) throws here and is caught
                    // below, so it adds no header.
                    if (1 > equalIndex)
                        throw new IllegalArgumentException("Wrong header format, may be 'Key=Value' only");
                    String key = headerLine.substring(0, equalIndex).trim();
                    // Everything after the first '=' is the value, trimmed, so a value may itself
                    // contain '='.
                    String value = headerLine.substring(equalIndex + 1).trim();
                    AuthLogger.logMessage(AuthLogger.currentMethodName(), String.format("Added header: [%s:%s]", key, value));
                    headers.add(new BasicHeader(key, value));
                } catch (Throwable t) {
                    AuthLogger.logMessage(AuthLogger.currentMethodName(), "Not a valid header line: " + headerLine, t);
                }
            }
        }
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return headers;
    }

    private HttpEntity buildEntity() {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        List<BasicNameValuePair> entityObject = new ArrayList<BasicNameValuePair>();
        entityObject.add(new BasicNameValuePair("EMAIL", info.summary));

        UrlEncodedFormEntity request = null;
        try {
            request = new UrlEncodedFormEntity(entityObject, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return request;
    }

    private ResponseHandlerInterface createHandler() {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                AuthLogger.logStart(AuthLogger.currentMethodName());
                AuthLogger.logEnd(AuthLogger.currentMethodName());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                AuthLogger.logStart(AuthLogger.currentMethodName());
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "headers : " + headers);
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "statusCode : " + statusCode);
                if (response != null) {
                    // The reply bytes become a String in the platform default charset. A success
                    // with a null body reaches no callback.
                    SerialKeyFetcher.this.handleResponse(new String(response));
                } else {
                    AuthLogger.logMessage(AuthLogger.currentMethodName(), "response is null");
                }
                AuthLogger.logEnd(AuthLogger.currentMethodName());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                AuthLogger.logStart(AuthLogger.currentMethodName());
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "headers : " + headers);
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "statusCode : " + statusCode);
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "error : " + e);
                if (errorResponse != null) {
                    // A failed status with a body is still parsed, so onSuccess or onFail can
                    // follow an HTTP error.
                    SerialKeyFetcher.this.handleResponse(new String(errorResponse));
                } else {
                    AuthLogger.logMessage(AuthLogger.currentMethodName(), "errorResponse is null");
                    // onError is called only here, for a failed request without a body.
                    SerialKeyFetcher.this.onError();
                }
                AuthLogger.logEnd(AuthLogger.currentMethodName());
            }
        };
    }

    /**
     * Final, so subclasses cannot change how the reply maps to callbacks. The reply must be a JSON
     * object with resultMsg and a data array.
     */
    protected final void handleResponse(String responseString) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        if (responseString != null) {
            AuthLogger.logMessage(AuthLogger.currentMethodName(), "Response data : %s", responseString);

            String resultMsg = null;
            JSONArray data = null;

            JSONObject response = null;
            try {
                response = new JSONObject(responseString);
                // resultMsg is read before data. If {"resultMsg":"success"} has no data,
                // getJSONArray throws after resultMsg is set, and onSuccess is called with null.
                resultMsg = response.getString("resultMsg");
                data = response.getJSONArray("data");

                AuthLogger.logMessage(AuthLogger.currentMethodName(), "resultMsg : %s", resultMsg);
                // Reached only when data was found, so data.toString does not see null here.
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "data : %s", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (resultMsg != null) {
                // Exact, case-sensitive match. Any other resultMsg, or text that does not parse as
                // JSON, calls neither onSuccess nor onFail.
                if (resultMsg.equals("success")) {
                    onSuccess(data);
                } else if (resultMsg.equals("fail")) {
                    onFail();
                }
            } else {
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "resultMsg is null");
            }
        } else {
            AuthLogger.logMessage(AuthLogger.currentMethodName(), "response is null");
        }
        AuthLogger.logEnd(AuthLogger.currentMethodName());
    }

    /**
     * Receives the data array when resultMsg is success; it is null if the data key was missing or
     * was not an array.
     */
    protected abstract void onSuccess(JSONArray response);

    /**
     * Called when the server answers with resultMsg fail; no detail from the reply is passed.
     */
    protected abstract void onFail();

    /**
     * Called only when the HTTP request failed and no body came back.
     */
    protected abstract void onError();
}
