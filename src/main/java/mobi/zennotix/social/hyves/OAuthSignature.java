/*
 * Builds an OAuth 1.0 HMAC-SHA1 request signature. Callers set the HTTP method, base URI, consumer
 * secret, optional access token and parameters through the setters, then read the Base64 signature
 * from toString. The base string joins the encoded method, the encoded URI and the encoded, sorted
 * parameter string with &. The key joins the encoded consumer secret and the encoded token secret.
 */
package mobi.zennotix.social.hyves;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import mobi.zennotix.http.Utils;
import mobi.zennotix.utils.HMACSHA1;

public class OAuthSignature
{
	private String httpMethod = "";
	private String baseUri = "";
	private String consumerSecret = "";

	private OAuthAccessToken oAuthAccessToken;
	private HashMap<String, String> params;

	@Override
	public String toString()
	{
		// Any failure in encoding or hashing is logged and yields an empty string rather than an
		// exception.
		String signature = "";

		try
		{
			String httpMethodUrlEncoded = Utils.urlencodeRFC3986_UTF8(httpMethod);
			String baseUriUrlEncoded = Utils.urlencodeRFC3986_UTF8(baseUri);
			String paramsUrlEncoded = Utils.urlencodeRFC3986_UTF8(normalizeParams());

			String baseString = httpMethodUrlEncoded + "&" + baseUriUrlEncoded + "&" + paramsUrlEncoded;

			// Without a token the key still ends in &, so consumer secret s gives the key s&.
			String tokenSecret = (oAuthAccessToken == null) ? "" : oAuthAccessToken.getSecret();
			String secretKey = Utils.urlencodeRFC3986_UTF8(consumerSecret) + "&" + Utils.urlencodeRFC3986_UTF8(tokenSecret);

			signature = HMACSHA1.getBase64(baseString, secretKey);
		} catch (Exception e)
		{
			Log.e(OAuthSignature.class.getSimpleName(), e.getMessage(), e);
		}

		return signature;
	}

	private String normalizeParams() throws UnsupportedEncodingException
	{
		if (this.params != null)
		{
			// TreeMap orders keys by natural String order, so {b=2, a=1} normalizes to a=1&b=2,
			// which toString then encodes again to a%3D1%26b%3D2.
			Map<String, String> sortedParams = new TreeMap<String, String>(params);
			ArrayList<String> encodedVars = new ArrayList<String>();

			for (Map.Entry<String, String> entry : sortedParams.entrySet())
			{
				String key = Utils.urlencodeRFC3986_UTF8(entry.getKey());
				String value = Utils.urlencodeRFC3986_UTF8(entry.getValue());
				String encodedVar = key + "=" + value;
				encodedVars.add(encodedVar);
			}

			StringBuilder normalized = new StringBuilder();
			for (String encodedVar : encodedVars)
			{
				if (normalized.length() > 0)
				{
					normalized.append("&");
				}
				normalized.append(encodedVar);
			}

			return normalized.toString();
		}

		// Unset params sign as an empty parameter string.
		return "";
	}

	public void setParams(HashMap<String, String> params)
	{
		this.params = params;
	}

	public void setConsumerSecret(String consumerSecret)
	{
		this.consumerSecret = consumerSecret;
	}

	public void setOAuthAccessToken(OAuthAccessToken inOAuthAccessToken)
	{
		this.oAuthAccessToken = inOAuthAccessToken;
	}

	public void setMethod(String method)
	{
		this.httpMethod = method;
	}

	public void setBaseUri(String baseUri)
	{
		this.baseUri = baseUri;
	}

}
