/*
 * Stand-in for the Facebook SDK's error type (see Facebook.java): an error with a message.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
