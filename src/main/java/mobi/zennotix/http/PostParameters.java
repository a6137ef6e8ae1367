/*
 * A String-to-Object HashMap type, matching the Object-valued parameter maps the POST methods
 * take.
 */
package mobi.zennotix.http;

import java.util.HashMap;

public class PostParameters extends HashMap<String, Object>{

	private static final long serialVersionUID = -4915126200784331796L;

}
