package mobi.zennotix.http;

import java.util.HashMap;

/**
 * A named HashMap<String, String>, so it fits wherever GET request parameters are expected.
 */
public class GetParameters extends HashMap<String, String>{

	private static final long serialVersionUID = 1L;

}
