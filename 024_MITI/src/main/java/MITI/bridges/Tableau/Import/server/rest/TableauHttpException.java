package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;

/** An error answer of the server, with its HTTP response code. */
public class TableauHttpException extends MIRException {
	private static final long serialVersionUID = 1L;

	/**
	 * The HTTP status of the answer, e.g. 401.
	 */
	private final int responseCode;

	public TableauHttpException(String message, int responseCode) {
		super(message);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
