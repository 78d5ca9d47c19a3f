/* Stand-in for the Facebook SDK 3 Response (not served): carries nothing the app reads. */
package com.facebook;

public class Response {
	Response() {
	}
}
