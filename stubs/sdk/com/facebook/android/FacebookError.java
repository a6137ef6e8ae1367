/*
 * Stand-in for the old Facebook Android SDK's error type (com.facebook.android), which no registry
 * serves: an error the Graph API reported.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public FacebookError(String message)
	{
		super(message);
	}
}
