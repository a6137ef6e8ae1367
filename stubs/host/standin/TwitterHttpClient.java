/*
 * Stand-in plumbing for Twitter and Twitpic (not part of the app): twitter4j's HTTP client, named by
 * twitter4j's own setting twitter4j.http.httpClient (TwitterStandIn.start sets it). It is twitter4j's
 * own HttpClientImpl, except that what twitter4j-media-support sends to its fixed https://twitpic.com/
 * goes to the Twitter stand-in on this machine, and that it keeps out of the response cache the app
 * installs for the whole process (ImageCache): a phone's HttpURLConnection caches GET replies only,
 * the JVM's would answer twitter4j's POSTs from it.
 */
package standin;

import java.io.IOException;
import java.net.HttpURLConnection;

import twitter4j.internal.http.HttpClientConfiguration;
import twitter4j.internal.http.HttpClientImpl;

public class TwitterHttpClient extends HttpClientImpl {

    private static final String TWITPIC = "https://twitpic.com/";

    public TwitterHttpClient(HttpClientConfiguration conf) {
        super(conf);
    }

    @Override
    protected HttpURLConnection getConnection(String url) throws IOException {
        HttpURLConnection connection = super.getConnection(
                url.startsWith(TWITPIC) ? TwitterStandIn.start(0).host() + "/twitpic/" + url.substring(TWITPIC.length()) : url);
        connection.setUseCaches(false);
        return connection;
    }
}
