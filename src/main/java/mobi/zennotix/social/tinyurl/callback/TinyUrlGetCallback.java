/*
 * Lookup result listener: success gets both URL strings, failure only the input.
 */
package mobi.zennotix.social.tinyurl.callback;

public interface TinyUrlGetCallback {

	void onGetSuccess(String inUrl, String inTinyUrl);

	void onGetFailed(String inUrl);
}
