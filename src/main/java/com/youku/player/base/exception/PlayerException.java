/*
 * Unchecked exception for player errors, with or without a detail message.
 */
package com.youku.player.base.exception;

public class PlayerException extends RuntimeException {

	private static final long serialVersionUID = -5294998950647430810L;

	public PlayerException() {
		super();
	}

	public PlayerException(final String detailMessage) {
		super(detailMessage);
	}
}
