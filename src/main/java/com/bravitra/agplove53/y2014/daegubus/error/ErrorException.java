/*
 * Checked exception carrying an error code as its message text.
 */
package com.bravitra.agplove53.y2014.daegubus.error;

public class ErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ErrorException(String errorCode) {
		super(errorCode);
	}
}
