/*
 * An error from a request, made of a numeric code and its text.
 */
package com.calranex.ring.objects;

public class ErrorInfo {
	// -1001: no network
	public int code;
	public String message;
}
