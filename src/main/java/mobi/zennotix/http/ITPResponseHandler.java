/*
 * Turns an HTTP response into its body text, throwing ITPResponseException, which carries the
 * status, reason phrase and body, for any status of 300 or above.
 */
package mobi.zennotix.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public class ITPResponseHandler implements ResponseHandler<String> {
    
    @Override
    public String handleResponse(HttpResponse inResponse) throws ClientProtocolException, IOException
    {
        String body = null;
        HttpEntity entity = inResponse.getEntity();
        if (entity != null) {
            // The body is read before the status is checked so that error responses still carry
            // their text into the exception.
            body = EntityUtils.toString(entity);
        }
        
        StatusLine status = inResponse.getStatusLine();
        
        int statusCode = status.getStatusCode();
        // Redirect codes (3xx) count as failures here, not just 4xx and 5xx.
        if (statusCode >= 300) {
            throw new ITPResponseException(statusCode, status.getReasonPhrase(), body);
        }
        
        // Null when the response had no entity.
        return body;
    }

}
