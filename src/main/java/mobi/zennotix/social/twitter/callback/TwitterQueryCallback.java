/*
 * Returns a search result: success passes the Query with its QueryResult, and failure passes the
 * Query alone.
 */
package mobi.zennotix.social.twitter.callback;

import twitter4j.Query;
import twitter4j.QueryResult;

public interface TwitterQueryCallback
{
	void onTwitterQuerySuccess(Query inQuery, QueryResult inResult);
	void onTwitterQueryFailed(Query inQuery);
}
