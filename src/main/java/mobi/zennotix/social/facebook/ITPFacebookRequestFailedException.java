package mobi.zennotix.social.facebook;

/**
 * Exception which can be used in a {@link ITPFacebookRequestListener} to indicate that the request
 * failed. This fail will be redirected to onFailed.
 */
public class ITPFacebookRequestFailedException extends RuntimeException {
	/**
	 * Unchecked, so parseResponse can throw it without a throws clause.
	 */
	private static final long serialVersionUID = -1822178850026794184L;
}
