package org.h2.plus.exception;

/**
 * Thrown when the H2 server cannot be built, started or stopped, or is in the wrong state for it.
 */
public class H2ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public H2ServerException(String message) {
		super(message);
	}

	public H2ServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
