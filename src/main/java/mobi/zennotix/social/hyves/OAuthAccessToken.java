/*
 * A key and secret pair that can be changed after creation. The no-argument constructor starts
 * both parts as empty strings, not null, and each setter replaces one part on its own.
 */
package mobi.zennotix.social.hyves;

/**
 * An OAuth token (request or access) with its secret.
 */
public class OAuthAccessToken
{
	private String key;
	private String secret;

	public OAuthAccessToken()
	{
		this("", "");
	}

	public OAuthAccessToken(String inKey, String inSecret)
	{
		this.key = inKey;
		this.secret = inSecret;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String inKey)
	{
		this.key = inKey;
	}

	public String getSecret()
	{
		return secret;
	}

	public void setSecret(String inSecret)
	{
		this.secret = inSecret;
	}
}
