/*
 * Stand-in for the Facebook SDK's dialog error (see Facebook.java): an error with a message.
 */
package com.facebook.android;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
