/*
 * An unchecked exception for network failures, with an optional cause.
 */
package com.cmcm.cloud.net.exception;

public class NetworkException extends RuntimeException {

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}

}
