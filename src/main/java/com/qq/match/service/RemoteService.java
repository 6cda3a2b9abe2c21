/*
 * Declares one request call that takes a URL, a JSON body, a post flag, an SSL socket factory and
 * headers, and returns a String.
 */
package com.qq.match.service;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public interface RemoteService {

	public String performRequest(String url, String jsonBody, boolean isPost, SSLSocketFactory sslSocketFactory,Map<String, String> headers)
			throws IOException, ServiceUnavailableException;

	public class ServiceUnavailableException extends Exception {

		/**
		 * Package-private, so only classes in com.qq.match.service can construct it.
		 */
		ServiceUnavailableException(String message) {
			super(message);
		}

	}
}
