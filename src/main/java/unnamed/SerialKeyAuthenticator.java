/*
 * Posts a serial key and an email as a form to an authentication endpoint as soon as an instance
 * is built, then turns the JSON reply into calls on abstract callbacks that a subclass implements.
 * The constructor stores its arguments and runs start. start gathers headers parsed from a
 * constant text, a UTF-8 form body built from info and a response handler, and posts them through
 * a private AsyncHttpClient subclass. Any reply with a body goes to handleResponse, which picks
 * onSuccess or onError from resultMsg; a failure with no body calls onFail.
 */
package unnamed;

import android.app.AlertDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SerialKeyAuthenticator {

    private static final String authUrl = "https://api.example/serialkey/serialkey-auth.php";
    /**
     * parseHeaders reads this as newline-separated Key=Value lines; this single line yields one
     * header named KEY.
     */
    private static final String defaultHeaders = "KEY=YOUR_API_KEY";

    /**
     * Passed as the Android context of the post made in sendRequest.
     */
    protected Context context;

    /**
     * A non-null result from this class's interceptRequest replaces the inherited handling; null
     * falls back to AsyncHttpClient's own sendRequest.
     */
    private AsyncHttpClient sender = new AsyncHttpClient() {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request, String url, ResponseHandlerInterface responseListener, Context c) {
            // interceptRequest in this class always returns null, so as written every request
            // falls through to the inherited sendRequest.
            RequestHandle result = SerialKeyAuthenticator.this.interceptRequest(client, httpContext, request, url, responseListener, c);
            if (result != null) {
                return result;
            } else {
                return super.sendRequest(client, httpContext, request, url, responseListener, c);
            }
        }
    };

    /**
     * buildEntity reads this for the form fields, so it must be set before start runs.
     */
    protected UserInfo info;
    protected AlertDialog dialog;
    protected Boolean authEnabled;
    /**
     * Holds the handle of each request passed to addRequest; a null handle is not added.
     */
    private final List<RequestHandle> requests = new LinkedList<RequestHandle>();

    /**
     * The request goes out from inside the constructor. context and info are assigned first
     * because start reads both. Any field that a subclass sets in its own constructor is still
     * unset while the request is being built.
     */
    public SerialKeyAuthenticator(Context context, UserInfo info, AlertDialog dialog, Boolean authEnabled) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        this.context = context;
        this.info = info;
        this.dialog = dialog;
        this.authEnabled = authEnabled;
        start();
        AuthLogger.logEnd(AuthLogger.currentMethodName());
    }

    /**
     * Makes a single POST with the given headers and entity; the entity is null if buildEntity
     * could not encode the form.
     */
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
        // Java evaluates these arguments left to right, so the sender, URL, headers, body and
        // handler are produced in that order before the one POST is made.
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
        return authUrl;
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
        // Null text, or text of three characters or fewer, gives an empty header list without any
        // parsing.
        if (rawHeaders != null && rawHeaders.length() > 3) {
            // Splits on LF or CRLF, so each Key=Value pair must sit on its own line.
            for (String headerLine : rawHeaders.split("\\r?\\n")) {
                try {
                    int equalIndex = headerLine.indexOf('=');
                    // Rejects a line with no '=' (indexOf gives -1) or with a leading '=' (index
                    // 0). In KEY=..., '=' is at index 3, which gives the key KEY.
                    if (1 > equalIndex)
                        throw new IllegalArgumentException("Wrong header format, may be 'Key=Value' only");
                    String key = headerLine.substring(0, equalIndex).trim();
                    // Only the first '=' splits the line, so a value may itself contain '='; both
                    // the key and the value are trimmed of surrounding spaces.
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
        entityObject.add(new BasicNameValuePair("SERIALKEY", info.label));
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
                    // The body bytes become a String in the platform default charset. A success
                    // with a null body calls no callback, so the subclass hears nothing in that
                    // case.
                    SerialKeyAuthenticator.this.handleResponse(new String(response));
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
                    // A failed HTTP status that still carries a JSON body is parsed the same way
                    // as a success, so it can end in onSuccess or onError.
                    SerialKeyAuthenticator.this.handleResponse(new String(errorResponse));
                } else {
                    AuthLogger.logMessage(AuthLogger.currentMethodName(), "errorResponse is null");
                    // This is the only place onFail is called: the request failed and carried no
                    // body.
                    SerialKeyAuthenticator.this.onFail();
                }
                AuthLogger.logEnd(AuthLogger.currentMethodName());
            }
        };
    }

    /**
     * Final, so every subclass gets the same parsing. It reads four strings but acts only on
     * resultMsg, passing enabledFunc on success and resultCode on fail.
     */
    protected final void handleResponse(String responseString) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        if (responseString != null) {
            AuthLogger.logMessage(AuthLogger.currentMethodName(), "Response data : %s", responseString);

            String resultMsg = null;
            String resultCode = null;
            String expiryDate = null;
            String enabledFunc = null;

            JSONObject response = null;
            try {
                // getString throws when a key is missing or the text is not JSON, and the keys are
                // read in this order. With {"resultMsg":"fail","resultCode":"E1"}, the missing
                // expiryDate throws after resultMsg and resultCode are set, so onError("E1") still
                // runs.
                response = new JSONObject(responseString);
                resultMsg = response.getString("resultMsg");
                resultCode = response.getString("resultCode");
                expiryDate = response.getString("expiryDate");
                enabledFunc = response.getString("enabledFunc");

                AuthLogger.logMessage(AuthLogger.currentMethodName(), "resultMsg : %s", resultMsg);
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "resultCode : %s", resultCode);
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "expiryDate : %s", expiryDate);
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "enabledFunc : %s", enabledFunc);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (resultMsg != null) {
                // Matching is exact and case-sensitive. Any other resultMsg, or a reply that does
                // not parse as JSON, calls no callback.
                if (resultMsg.equals("success")) {
                    onSuccess(enabledFunc);
                } else if (resultMsg.equals("fail")) {
                    onError(resultCode);
                }
            } else {
                AuthLogger.logMessage(AuthLogger.currentMethodName(), "resultMsg is null");
            }
        } else {
            AuthLogger.logMessage(AuthLogger.currentMethodName(), "response is null");
        }
        AuthLogger.logEnd(AuthLogger.currentMethodName());
    }

    // Turns a 15-character key into five dash-separated groups of three; other lengths give ""
    public static String formatSerialKey(String serialKey) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        String formatedSerialkey = "";

        // Dashes are removed after upper-casing, so abc-def-ghi-jkl-mno and ABCDEFGHIJKLMNO both
        // give ABC-DEF-GHI-JKL-MNO. A null key throws NullPointerException.
        String strippedSerialkey = serialKey.toUpperCase().replace("-", "");

        if (strippedSerialkey.length() == 15) {
            formatedSerialkey = strippedSerialkey.substring(0, 3);

            // first group is already taken above
            for (int i = 1; i < 5; i++) {

                // Group i covers indices 3i to 3i+2, so i from 1 to 4 takes indices 3-5, 6-8, 9-11
                // and 12-14 and never reads past the 15th character.
                formatedSerialkey = formatedSerialkey + "-" + strippedSerialkey.substring(3 * i, 3 * i + 3);

                AuthLogger.logMessage(AuthLogger.currentMethodName(), "convertSerialkey : %s", formatedSerialkey);
            }
        }
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return formatedSerialkey;
    }

    public static String composeSerialKey(String prefix, String randomStr, String suffix) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        // suffix goes in the middle and randomStr last: prefix AB, randomStr 123 and suffix Z give
        // AB-Z-123. A null part appears as the text null.
        String serialKey = String.format("%s-%s-%s", prefix, suffix, randomStr);
        AuthLogger.logMessage(AuthLogger.currentMethodName(), "addHeadTailSerialkey : %s", serialKey);
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return serialKey;
    }

    /**
     * Called when resultMsg is success. enabledFunc is null if resultCode, expiryDate or
     * enabledFunc was missing from the reply.
     */
    protected abstract void onSuccess(String enabledFunc);

    /**
     * Called when resultMsg is fail. resultCode is null if that key was missing.
     */
    protected abstract void onError(String resultCode);

    /**
     * Called only for an HTTP failure that carried no body.
     */
    protected abstract void onFail();
}
