/*
 * Runs each of the parent's four request kinds (GET, POST, PUT, DELETE) and parses the response
 * string into Gson JSON. Every method sends its request through the matching parent method, which
 * gets the string from the handler made by createResponseHandler. It then hands that string to the
 * one JsonParser built in the constructor. Each kind comes in JsonElement, JsonObject and
 * JsonArray forms. Each form has a shorter overload that passes null headers, which every parent
 * request method accepts by adding no headers. Request failures propagate before any parsing, and
 * malformed text makes parse throw a Gson parse exception.
 */
package mobi.zennotix.http;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * Extension of {@link AbstractHttpClient} with parsing functionality.
 * You can execute your GET, POST, PUT and DELETE requests with one
 * function call.
 */
public abstract class AbstractHttpJsonClient extends AbstractHttpClient {

	/**
	 * One parser per client instance, created once and shared by every method below; being
	 * private, subclasses reach it only through getJsonParser.
	 */
	private final JsonParser jsonParser;

    public AbstractHttpJsonClient(Context inContext) {
        super(inContext);
        jsonParser = new JsonParser();
    }
	
	/**
	 * Give access to the protected jsonParser object.
	 * 
	 * @return jsonParser instance.
	 */
	protected JsonParser getJsonParser() {
		// Hands out the same instance the built-in methods use, so a subclass parsing extra
		// responses shares it.
		return jsonParser;
	}

	/*
	 * Generate a method for all the possible methods. So there's a method without the headers param 
	 * and there's one method with the headers.
	 * 
	 * The response parse to the correct Json container class.
	 * 
	 * @throws Exception can be thrown.
	 */
	
	protected JsonElement httpGetRequestAsJsonElement(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		// Null headers are allowed: the three-argument GET adds headers only when the map is
		// non-null and non-empty.
		return httpGetRequestAsJsonElement(inUrl, inRequestParams, null);
	}

	protected JsonElement httpGetRequestAsJsonElement(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		// Params become a query string sorted by key, joined with "&" instead of "?" when inUrl
		// already has a "?"; e.g. "/a?x=1" with {b=2} becomes "/a?x=1&b=" followed by the encoded
		// value.
		String result = httpGetRequest(inUrl, inRequestParams, inHeaders);

		// No narrowing: whatever JSON kind the body holds is returned as is.
		return jsonParser.parse(result);
	}

	protected JsonObject httpGetRequestAsJsonObject(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		return httpGetRequestAsJsonObject(inUrl, inRequestParams, null);
	}

	protected JsonObject httpGetRequestAsJsonObject(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		String result = httpGetRequest(inUrl, inRequestParams, inHeaders);

		// getAsJsonObject throws IllegalStateException if the body parses to another kind, such as
		// an array; the request has already been sent by then.
		return jsonParser.parse(result).getAsJsonObject();
	}

	protected JsonArray httpGetRequestAsJsonArray(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		return httpGetRequestAsJsonArray(inUrl, inRequestParams, null);
	}

	protected JsonArray httpGetRequestAsJsonArray(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		String result = httpGetRequest(inUrl, inRequestParams, inHeaders);

		// Same rule as the object form: a body that is not a JSON array throws
		// IllegalStateException here, after the request has completed.
		return jsonParser.parse(result).getAsJsonArray();
	}

	protected JsonElement httpPostRequestAsJsonElement(String inUrl, HashMap<String, Object> inRequestParams) throws Exception {
		return httpPostRequestAsJsonElement(inUrl, inRequestParams, null);
	}

	protected JsonElement httpPostRequestAsJsonElement(String inUrl,
			HashMap<String, Object> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		// POST sends params as multipart parts sorted by key; a File value or FileBody part
		// switches the client to the upload timeouts, 90000 ms by default instead of 10000 ms.
		String result = httpPostRequest(inUrl, inRequestParams, inHeaders);

		return jsonParser.parse(result);
	}

	protected JsonObject httpPostRequestAsJsonObject(String inUrl, HashMap<String, Object> inRequestParams) throws Exception {
		return httpPostRequestAsJsonObject(inUrl, inRequestParams, null);
	}

	protected JsonObject httpPostRequestAsJsonObject(String inUrl,
			HashMap<String, Object> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		String result = httpPostRequest(inUrl, inRequestParams, inHeaders);

		return jsonParser.parse(result).getAsJsonObject();
	}

	protected JsonArray httpPostRequestAsJsonArray(String inUrl, HashMap<String, Object> inRequestParams) throws Exception {
		return httpPostRequestAsJsonArray(inUrl, inRequestParams, null);
	}

	protected JsonArray httpPostRequestAsJsonArray(String inUrl,
			HashMap<String, Object> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		String result = httpPostRequest(inUrl, inRequestParams, inHeaders);

		return jsonParser.parse(result).getAsJsonArray();
	}

	protected JsonElement httpPutRequestAsJsonElement(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		return httpPutRequestAsJsonElement(inUrl, inRequestParams, null);
	}

	protected JsonElement httpPutRequestAsJsonElement(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		// PUT always sends a UTF-8 form-encoded body, empty when params are null or empty; values
		// must be strings here, unlike POST.
		String result = httpPutRequest(inUrl, inRequestParams,inHeaders);

		return jsonParser.parse(result);
	}

	protected JsonObject httpPutRequestAsJsonObject(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		return httpPutRequestAsJsonObject(inUrl, inRequestParams, null);
	}

	protected JsonObject httpPutRequestAsJsonObject(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		String result = httpPutRequest(inUrl, inRequestParams,inHeaders);

		return jsonParser.parse(result).getAsJsonObject();
	}

	protected JsonArray httpPutRequestAsJsonArray(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		return httpPutRequestAsJsonArray(inUrl, inRequestParams, null);
	}

	protected JsonArray httpPutRequestAsJsonArray(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		String result = httpPutRequest(inUrl, inRequestParams,inHeaders);

		return jsonParser.parse(result).getAsJsonArray();
	}

	protected JsonElement httpDeleteRequestAsJsonElement(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		return httpDeleteRequestAsJsonElement(inUrl, inRequestParams, null);
	}

	protected JsonElement httpDeleteRequestAsJsonElement(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		// DELETE carries params in the query string exactly as GET does, with no body.
		String result = httpDeleteRequest(inUrl, inRequestParams, inHeaders);

		return jsonParser.parse(result);
	}

	protected JsonObject httpDeleteRequestAsJsonObject(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		return httpDeleteRequestAsJsonObject(inUrl, inRequestParams, null);
	}

	protected JsonObject httpDeleteRequestAsJsonObject(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		String result = httpDeleteRequest(inUrl, inRequestParams, inHeaders);

		return jsonParser.parse(result).getAsJsonObject();
	}

	protected JsonArray httpDeleteRequestAsJsonArray(String inUrl, HashMap<String, String> inRequestParams) throws Exception {
		return httpDeleteRequestAsJsonArray(inUrl, inRequestParams, null);
	}

	protected JsonArray httpDeleteRequestAsJsonArray(String inUrl,
			HashMap<String, String> inRequestParams,
			HashMap<String, String> inHeaders) throws Exception {

		String result = httpDeleteRequest(inUrl, inRequestParams,inHeaders);

		// A body that is not a JSON array throws IllegalStateException, as in the GET, POST and
		// PUT array forms.
		return jsonParser.parse(result).getAsJsonArray();
	}
}
