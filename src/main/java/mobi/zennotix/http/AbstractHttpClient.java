package mobi.zennotix.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Basic abstract http wrapper code. Implements GET, POST, PUT and DELETE.
 * <p/>
 * Sample implementation:<br />
 * <br />
 * <code>public class HttpBackendClient extends AbstractHttpClient {<br />
 * <br />
 * public HttpBackendClient(Context inContext) {<br/>
 * super(inContext);<br/>
 * }<br/>
 * <br />
 * protected int getHttpConnectionTimeout() {<br/>
 * return 30000;<br/>
 * }<br/>
 * <br />
 * protected int getHttpSocketTimeout() {<br/>
 * return 30000;<br/>
 * }<br/>
 * <br />
 * protected int getHttpConnectionTimeoutFileUploads() {<br/>
 * return 90000;<br/>
 * }<br/>
 * <br />
 * protected int getHttpSocketTimeoutFileUploads() {<br/>
 * return 90000;<br/>
 * }<br/>
 * <br />
 * protected ResponseHandler<String> createResponseHandler(String inMethod) {<br/>
 * return new ITPResponseHandler();<br/>
 * }<br/>
 * }
 * </code>
 * </p>
 */
public abstract class AbstractHttpClient {

    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ENCODING_GZIP = "gzip";

    private final int httpConnectionTimeout;
    private final int httpSocketTimeout;
    private final int httpConnectionTimeoutFileUploads;
    private final int httpSocketTimeoutFileUploads;

    private final boolean isDebuggerConnected;

    private final String userAgent;

    /**
     * These fields are only defaults. Subclasses change the timeouts by overriding the getters,
     * which every request reads.
     */
    public AbstractHttpClient(Context inContext) {
        // some default values
        this.httpConnectionTimeout = 10000;
        this.httpSocketTimeout = 10000;
        this.httpConnectionTimeoutFileUploads = 90000;
        this.httpSocketTimeoutFileUploads = 90000;

        // Sampled once at construction, so a debugger attached later does not turn logging on
        // unless isDebuggerConnected() is overridden.
        this.isDebuggerConnected = Debug.isDebuggerConnected();

        this.userAgent = buildUserAgent(inContext);
    }

    /**
     * Connection timeout for the http client.
     * May be overriden by child classes.
     *
     * @return in ms
     */
    protected int getHttpConnectionTimeout() {
        return httpConnectionTimeout;
    }

    /**
     * Socket timeout for the http client.
     * May be overriden by child classes.
     *
     * @return in ms
     */
    protected int getHttpSocketTimeout() {
        return httpSocketTimeout;
    }

    /**
     * Connection timeout for the http client when uploading files.
     * May be overriden by child classes.
     *
     * @return in ms
     */
    protected int getHttpConnectionTimeoutFileUploads() {
        return httpConnectionTimeoutFileUploads;
    }

    /**
     * Socket timeout for the http client when uploading files.
     * May be overriden by child classes.
     *
     * @return in ms
     */
    protected int getHttpSocketTimeoutFileUploads() {
        return httpSocketTimeoutFileUploads;
    }

    /**
     * Are we debugging the application?
     *
     * @return true when debugging, false otherwise
     */
    protected boolean isDebuggerConnected() {
        return isDebuggerConnected;
    }

    /**
     * Get the HTTP client with the correct timeouts.
     * Can be overriden to provide a custom http client.
     *
     * @return a HTTP client
     */
    protected DefaultHttpClient getDefaultHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, getHttpConnectionTimeout());
        HttpConnectionParams.setSoTimeout(params, getHttpSocketTimeout());
        // Socket buffer of 8192 bytes per connection.
        HttpConnectionParams.setSocketBufferSize(params, 8192); // max buffered data streaming
        HttpProtocolParams.setUserAgent(params, userAgent);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        // Each request gets its own client, which nothing shuts down, so its connection is closed
        // once the reply is read instead of being kept alive.
        httpClient.setReuseStrategy(new NoConnectionReuseStrategy());
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) {
                // Only adds gzip when the caller has not set Accept-Encoding. The interceptor runs
                // at execute time, after the caller's headers are attached, so a caller's own
                // value wins.
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });
        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
                    @Override
                    public void process(HttpResponse response, HttpContext context) {
                        final HttpEntity entity = response.getEntity();
                        if (entity == null) {
                            return;
                        }
                        final Header encoding = entity.getContentEncoding();
                        if (encoding != null) {
                            for (HeaderElement element : encoding.getElements()) {
                                if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                                    // The entity is swapped before the response handler reads it,
                                    // so the handler always gets plain text. The break stops a
                                    // header that lists gzip twice from wrapping the entity twice.
                                    response.setEntity(new InflatingEntity(response.getEntity()));
                                    break;
                                }
                            }
                        }
                    }
                }
        );
        return httpClient;
    }

    /**
     * Create the user-agent
     *
     * @param context
     * @return user-agent
     */
    private String buildUserAgent(Context context) {
        // Stays null when the package lookup fails, and the client is then built with that null
        // user agent.
        String userAgent = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            userAgent = new StringBuilder(String.valueOf(info.packageName))
                    .append("/")
                    .append(info.versionName)
                    .append(" (")
                    .append(info.versionCode)
                    .append(") (gzip)")
                    .toString();

        } catch (PackageManager.NameNotFoundException e) {
        }

        return userAgent;
    }

    /**
     * No-op by default. It runs after headers and the body are attached and just before execute,
     * so a subclass can still change either one.
     */
    protected void preExecuteHook(org.apache.http.impl.client.AbstractHttpClient inClient, AbstractHttpMessage inHttpMessage) {

    }

    /**
     * No-op by default. It runs only after execute returns, so it is skipped when the request or
     * the response handler throws.
     */
    protected void postExecuteHook(org.apache.http.impl.client.AbstractHttpClient inClient) {

    }

    /**
     * Get the correct response handler for the method.
     *
     * @param inMethod GET, POST, PUT or DELETE
     * @return a response handler
     */
    protected ResponseHandler<String> createResponseHandler(String inMethod) {
        // The same handler type serves every method, and inMethod is ignored here.
        return new ITPResponseHandler();
    }

    /**
     * Do a GET request.
     *
     * @param inUrl           the endpoint
     * @param inRequestParams params converted to query string
     * @return response as String
     * @throws Exception can be thrown
     */
    protected String httpGetRequest(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
        // Sends with no extra headers; the Accept-Encoding gzip header is still added.
        return httpGetRequest(inUrl, inRequestParams, null);
    }

    /**
     * Do a GET request.
     *
     * @param inUrl           the endpoint
     * @param inRequestParams params converted to query string
     * @param inHeaders       headers, will be added as key/value pairs
     * @return response as String
     * @throws Exception can be thrown
     */
    protected String httpGetRequest(String inUrl,
                                    HashMap<String, String> inRequestParams,
                                    HashMap<String, String> inHeaders) throws Exception {

        // construct url
        String callUrl = new StringBuilder(inUrl)
                .append(convertRequestParamsToQueryString(inUrl, inRequestParams))
                .toString();

        // log http process
        if (isDebuggerConnected()) {
            Log.d("GET", callUrl);
        }

        // Each request builds a new client, so timeout changes and hooks affect only this call.
        DefaultHttpClient httpclient = getDefaultHttpClient();

        HttpGet httpGet = new HttpGet(callUrl);

        // Add the headers to the request
        if (inHeaders != null && inHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : inHeaders.entrySet()) {
                httpGet.addHeader(entry.getKey(), entry.getValue());
            }
        }

        preExecuteHook(httpclient, httpGet);

        // create a response handler
        ResponseHandler<String> responseHandler =
                createResponseHandler(HttpGet.METHOD_NAME);

        String result = httpclient.execute(httpGet, responseHandler);

        postExecuteHook(httpclient);

        // log result
        if (isDebuggerConnected()) {
            Log.d("GET response", result);
        }

        return result;
    }

    protected String httpPostRequest(String inUrl, HashMap<String, Object> inRequestParams) throws Exception {
        return httpPostRequest(inUrl, inRequestParams, null);
    }

    protected String httpPostRequest(String inUrl,
                                     HashMap<String, Object> inRequestParams,
                                     HashMap<String, String> inHeaders) throws Exception {

        // construct url
        String callUrl = inUrl;

        // POST params go into the multipart body, never into the URL.
        HttpPost httpost = new HttpPost(callUrl);

        boolean isFileUpload = false;

        // Add the headers to the request
        if (inHeaders != null) {
            for (Map.Entry<String, String> entry : inHeaders.entrySet()) {
                httpost.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // When the params are null or empty, no entity is set and the POST is sent without a body.
        if(inRequestParams != null && inRequestParams.size() > 0) {
            MultipartEntity mEntity = new MultipartEntity();

            // sort and add entities
            Set<String> uParams = inRequestParams.keySet();
            // Parts go in natural key order, so the body is deterministic. For example, keys {b,
            // a} give parts a, b. A null key throws NullPointerException here.
            TreeSet<String> sParams = new TreeSet<String>(uParams);
            for (String key : sParams) {
                Object value = inRequestParams.get(key);

                if (value instanceof File) {
                    mEntity.addPart(key, new FileBody((File) value));

                    isFileUpload = true;
                } else if (value instanceof ContentBody) {
                    mEntity.addPart(key, (ContentBody) value);

                    // A ContentBody passed in directly counts as a file upload only when it is a
                    // FileBody. Other bodies keep the normal timeouts.
                    if (value instanceof FileBody) {
                        isFileUpload = true;
                    }
                } else {
                    // String.valueOf turns a null value into the text "null" rather than skipping
                    // the part.
                    mEntity.addPart(key, new StringBody(String.valueOf(value), "text/plain", Charset.forName("UTF-8")));
                }
            }

            // set Multipart to post
            httpost.setEntity(mEntity);
        }

        // log http process
        if (isDebuggerConnected()) {
            Log.d("POST", callUrl);
        }

        // create http client & set timeout if file upload
        DefaultHttpClient httpclient = getDefaultHttpClient();
        // This must come after getDefaultHttpClient(), which has already set the normal timeouts;
        // these calls overwrite them on this client only.
        if (isFileUpload) {
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), getHttpConnectionTimeoutFileUploads());
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), getHttpSocketTimeoutFileUploads());
        }

        preExecuteHook(httpclient, httpost);

        // create a response handler
        ResponseHandler<String> responseHandler = createResponseHandler(HttpPost.METHOD_NAME);

        // Execute HTTP Post Request
        String result = httpclient.execute(httpost, responseHandler);

        postExecuteHook(httpclient);

        // log result
        if (isDebuggerConnected()) {
            Log.d("POST response", result);
        }

        return result;
    }

    protected String httpPutRequest(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
        return httpPutRequest(inUrl, inRequestParams, null);
    }

    protected String httpPutRequest(String inUrl,
                                    HashMap<String, String> inRequestParams,
                                    HashMap<String, String> inHeaders) throws Exception {

        // construct url
        String callUrl = inUrl;

        // PUT params are form-encoded into the body, never into the URL.
        HttpPut httpput = new HttpPut(callUrl);

        // Add the headers to the request
        if (inHeaders != null) {
            for (Map.Entry<String, String> entry : inHeaders.entrySet()) {
                httpput.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // add parameters
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        if (inRequestParams != null && inRequestParams.size() > 0) {
            // sort and add parameters
            Set<String> requestParams = inRequestParams.keySet();
            TreeSet<String> sortedRequestParams = new TreeSet<String>(requestParams);
            for (String key : sortedRequestParams) {
                nameValuePairs.add(new BasicNameValuePair(key, inRequestParams.get(key)));
            }
        }
        // The PUT always carries a form entity, and it is empty when there are no params.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        httpput.setEntity(entity);

        // log http process
        if (isDebuggerConnected()) {
            Log.d("PUT", callUrl);
        }

        DefaultHttpClient httpclient = getDefaultHttpClient();

        preExecuteHook(httpclient, httpput);

        // create a response handler
        ResponseHandler<String> responseHandler = createResponseHandler(HttpPut.METHOD_NAME);

        // Execute HTTP Put Request
        String result = httpclient.execute(httpput, responseHandler);

        postExecuteHook(httpclient);

        // log result
        if (isDebuggerConnected()) {
            Log.d("PUT response", result);
        }
        return result;
    }

    protected String httpDeleteRequest(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
        return httpDeleteRequest(inUrl, inRequestParams, null);
    }

    protected String httpDeleteRequest(String inUrl,
                                       HashMap<String, String> inRequestParams,
                                       HashMap<String, String> inHeaders) throws Exception {

        // construct url
        String callUrl = new StringBuilder(inUrl)
                .append(convertRequestParamsToQueryString(inUrl, inRequestParams))
                .toString();

        // log http process
        if (isDebuggerConnected()) {
            Log.d("DELETE", callUrl);
        }

        DefaultHttpClient httpclient = getDefaultHttpClient();
        HttpDelete httpDelete = new HttpDelete(callUrl);

        // Add the headers to the request
        if (inHeaders != null && inHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : inHeaders.entrySet()) {
                httpDelete.addHeader(entry.getKey(), entry.getValue());
            }
        }

        preExecuteHook(httpclient, httpDelete);

        // create a response handler
        ResponseHandler<String> responseHandler =
                createResponseHandler(HttpDelete.METHOD_NAME);

        String result = httpclient.execute(httpDelete, responseHandler);

        postExecuteHook(httpclient);

        // log result
        if (isDebuggerConnected()) {
            Log.d("DELETE response", result);
        }

        return result;
    }

    /**
     * Sample implementation: <br/>
     * <br/>
     * {@code protected String convertRequestParamsToQueryString(String inUrl, HashMap<String, String> inRequestParams) throws UnsupportedEncodingException, NoSuchAlgorithmException {
     * StringBuilder queryString = new StringBuilder();
     * if (inRequestParams != null && inRequestParams.size() > 0) {<br/>
     * Set<String> uParams = inRequestParams.keySet();
     * TreeSet<String> sParams = new TreeSet<String>(uParams);
     * for (String key : sParams) {
     *     if (queryString.length() > 0) {
     *         queryString.append("&");
     *     }
     *     queryString.append(key).append("=").append(Utils.urlencodeRFC3986_UTF8(inRequestParams.get(key)));
     * }
     * }<br/>
     * if (queryString.length() > 0) {<br/>
     * queryString.insert(0, (inUrl.indexOf("?") > -1) ? "&" : "?");
     * }<br/>
     * return queryString.toString();
     * }<br/>
     * }
     *
     * @param inUrl           the base url, used to determine if the first "?" character needs to be added.
     * @param inRequestParams the parameters, added sorted by key
     * @return the query string
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    protected String convertRequestParamsToQueryString(String inUrl, HashMap<String, String> inRequestParams) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        StringBuilder queryString = new StringBuilder();
        if (inRequestParams != null && inRequestParams.size() > 0) {
            // sort and add parameters
            Set<String> requestParams = inRequestParams.keySet();
            TreeSet<String> sortedRequestParams = new TreeSet<String>(requestParams);
            for (String key : sortedRequestParams) {
                if (queryString.length() > 0) {
                    queryString.append("&");
                }
                queryString.append(key).append("=").append(Utils.urlencodeRFC3986_UTF8(inRequestParams.get(key)));
            }
        }

        if (queryString.length() > 0) {
            // Joins onto an existing query. For example, "/items" with {b:"2", a:"1"} gives
            // "?a=1&b=2", and "/items?page=1" with {sort:"x"} appends "&sort=x". With no params
            // the result is an empty string.
            queryString.insert(0, (inUrl.indexOf("?") > -1) ? "&" : "?");
        }

        return queryString.toString();
    }

    /**
     * Wraps a gzip response so readers get the decompressed bytes. The response interceptor
     * applies it only when Content-Encoding lists gzip.
     */
    private static class InflatingEntity extends HttpEntityWrapper {
        private InputStream content;

        public InflatingEntity(HttpEntity wrapped) {
            super(wrapped);
        }

        @Override
        public InputStream getContent() throws IOException {
            // One stream per entity: after the handler has read it, the client asks for the
            // content again only to close it. GZIPInputStream reads the gzip header when it is
            // built, so a body that is not really gzip fails here with an IOException.
            if (content == null) {
                content = new GZIPInputStream(wrappedEntity.getContent());
            }
            return content;
        }

        @Override
        public long getContentLength() {
            // The decompressed size is unknown, and the Content-Length header counts compressed
            // bytes, so -1 reports "unknown length".
            return -1;
        }

    }


}
