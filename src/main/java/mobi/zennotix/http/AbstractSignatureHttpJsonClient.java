/*
 * Overrides nine request methods of the parent client: GET, POST, DELETE and PUT, each returning a
 * JsonElement, JsonArray or JsonObject. Each override puts a signature parameter into the request
 * parameters before the parent sends the request. Every override takes the same two steps: it
 * swaps a null parameter map for an empty one, then hands the map to one of two abstract hooks
 * that subclasses implement. POST uses addSignaturePOST on an Object-valued map, while GET, DELETE
 * and PUT all use addSignatureGET on a String-valued map. The same map, now holding the signature,
 * then goes to the parent's method of the same name.
 */
package mobi.zennotix.http;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * This is an abstract implementation of HttpJsonClient.
 * 
 * It uses the extra abstract methods addSignatureGET() and addSignaturePOST()
 * That need to be implemented.
 * One of these methods is called before any httpRequest is executed
 * and adds a signature parameter to the requestparameters for the request.
 */
public abstract class AbstractSignatureHttpJsonClient extends AbstractHttpJsonClient {

    /**
     * Only passes the context up; the class keeps no state of its own, so everything about signing
     * lives in the two hooks.
     */
    public AbstractSignatureHttpJsonClient(Context inContext) {
        super(inContext);
    }
    
    /**
     * GET
     */
    
    @Override
    protected JsonElement httpGetRequestAsJsonElement(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	// A null map is swapped for an empty one so the hook always has a map to write into and
    	// the parent never gets null parameters; a caller's non-null map is used as is, so the
    	// signature ends up in the caller's own map object.
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	// Signing must come before the super call: the hook sees every parameter already in the
    	// map, and whatever it adds is part of what the parent sends.
    	addSignatureGET(inRequestParams);
        return super.httpGetRequestAsJsonElement(inUrl, inRequestParams, inHeaders);
    }
    
    @Override
    protected JsonArray httpGetRequestAsJsonArray(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	// Same null-then-sign order as the JsonElement variant; only the parsed return type
    	// differs.
    	addSignatureGET(inRequestParams);
		return super.httpGetRequestAsJsonArray(inUrl, inRequestParams, inHeaders);
    }
    
    @Override
    protected JsonObject httpGetRequestAsJsonObject(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	addSignatureGET(inRequestParams);
        return super.httpGetRequestAsJsonObject(inUrl, inRequestParams, inHeaders);
    }
    
    /**
     * POST
     */
    
    @Override
    protected JsonArray httpPostRequestAsJsonArray(String inUrl,
            HashMap<String, Object> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	// POST maps hold Object values, so the fresh map here is a HashMap<String, Object> rather
    	// than the String-valued map used for GET, DELETE and PUT.
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, Object>(); 
        }
    	// POST is the only verb signed through addSignaturePOST.
    	addSignaturePOST(inRequestParams);
        return super.httpPostRequestAsJsonArray(inUrl, inRequestParams, inHeaders);
    }
    
    @Override
    protected JsonElement httpPostRequestAsJsonElement(String inUrl,
            HashMap<String, Object> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, Object>(); 
        }
    	addSignaturePOST(inRequestParams);
        return super.httpPostRequestAsJsonElement(inUrl, inRequestParams, inHeaders);
    }
    
    @Override
    protected JsonObject httpPostRequestAsJsonObject(String inUrl,
            HashMap<String, Object> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, Object>(); 
        }
    	// All three POST variants repeat the same steps, so a change to how POST is signed belongs
    	// in addSignaturePOST, not in these overrides.
    	addSignaturePOST(inRequestParams);
        return super.httpPostRequestAsJsonObject(inUrl, inRequestParams, inHeaders);
    }
    
    /**
     * DELETE
     */
    @Override
    protected JsonArray httpDeleteRequestAsJsonArray(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	// DELETE takes a String-valued map like GET, so it is signed with the GET hook.
    	addSignatureGET(inRequestParams);
    	return super.httpDeleteRequestAsJsonArray(inUrl, inRequestParams, inHeaders);
    }
    
    @Override
    protected JsonElement httpDeleteRequestAsJsonElement(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	addSignatureGET(inRequestParams);
        return super.httpDeleteRequestAsJsonElement(inUrl, inRequestParams, inHeaders);
    }
    
    @Override
    protected JsonObject httpDeleteRequestAsJsonObject(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	addSignatureGET(inRequestParams);
        return super.httpDeleteRequestAsJsonObject(inUrl, inRequestParams, inHeaders);
    }
    
    /**
     * PUT
     */
    @Override
    protected JsonArray httpPutRequestAsJsonArray(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	// PUT is signed with the GET hook too, so one addSignatureGET implementation has to serve
    	// GET, DELETE and PUT alike.
    	addSignatureGET(inRequestParams);
    	return super.httpPutRequestAsJsonArray(inUrl, inRequestParams, inHeaders);
    }
    
    @Override
    protected JsonElement httpPutRequestAsJsonElement(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	addSignatureGET(inRequestParams);
        return super.httpPutRequestAsJsonElement(inUrl, inRequestParams, inHeaders);
    }
    
    @Override
    protected JsonObject httpPutRequestAsJsonObject(String inUrl,
            HashMap<String, String> inRequestParams,
            HashMap<String, String> inHeaders) throws Exception {
    	// For example, calling this with null parameters sends a map holding only what
    	// addSignatureGET put into it.
    	if(inRequestParams == null) {
            inRequestParams = new HashMap<String, String>(); 
        }
    	addSignatureGET(inRequestParams);
        return super.httpPutRequestAsJsonObject(inUrl, inRequestParams, inHeaders);
    }

    /**
     * Adds a signature parameter to the given map of request parameters.
     * This signature is used for GET, DELETE and PUT requests
     * @param inRequestParams Request parameters for a GET, DELETE or PUT request.
     */
    protected abstract void addSignatureGET(HashMap<String,String> inRequestParams);
    
    /**
     * Adds a signature parameter to the given map of request parameters.
     * This signature is used for POST requests
     * @param inRequestParams Request parameters for a POST request.
     */
    protected abstract void addSignaturePOST(HashMap<String,Object> inRequestParams);
}
