/*
 * Base of the response types here: each subclass adds its own data field beside the shared status
 * and message.
 */
package com.obdaza.ecantonfair.model.cantonfair;

/**
 * Envelope of the fair's api: status ("success", "error", "fail", "exception", "unlogin") and a message.
 */
public class CantonfairResponse {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "CantonfairResponse [status=" + status + ", message=" + message + "]";
	}
}
