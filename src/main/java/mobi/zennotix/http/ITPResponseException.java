/*
 * Carries the status code and reason phrase of a failed response together with its body text,
 * which toString appends on a new line; a null body prints as "null".
 */
package mobi.zennotix.http;

import org.apache.http.client.HttpResponseException;

public class ITPResponseException extends HttpResponseException {
	private static final long serialVersionUID = -8171871171217834748L;
	private String body;

	public ITPResponseException(int inStatusCode, String inReasonPhrase, String inBody) {
		super(inStatusCode, inReasonPhrase);
		body = inBody;
	}

	public String getBody() {
		return body;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Class name and message come first, then the body, so logged failures show the server's
		// response text.
		sb.append(getClass().getName()).append(": ").append(getMessage())
				.append("\nBody: ").append(body);
		return sb.toString();
	}
}
