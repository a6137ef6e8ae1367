/*
 * Stand-in for the old Facebook Android SDK's dialog error (com.facebook.android), which no
 * registry serves: a dialog that could not load or complete.
 */
package com.facebook.android;

public class DialogError extends Throwable
{
	private static final long serialVersionUID = 1L;

	public DialogError(String message)
	{
		super(message);
	}
}
