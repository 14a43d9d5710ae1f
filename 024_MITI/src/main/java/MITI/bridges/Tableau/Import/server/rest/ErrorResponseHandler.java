/*
 * Accepts the error element either as the root itself or as a direct child of the root, and keeps
 * its code with the summary and detail texts.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

/** Reads the error of an answer: &lt;error code="..."&gt;&lt;summary/&gt;&lt;detail/&gt;&lt;/error&gt;; null when there is none. */
class ErrorResponseHandler extends TableauServerHandlerBase<ErrorResponseHandler.RestError> {

	static class RestError {
		final String code;
		final String summary;
		final String detail;

		RestError(String code, String summary, String detail) {
			this.code = code;
			this.summary = summary;
			this.detail = detail;
		}
	}

	/**
	 * Stays null when the response has no error element, which is how callers see success.
	 */
	private RestError error;

	@Override
	protected void build(Element root) {
		Element e = "error".equals(root.name) ? root : root.child("error");
		// A missing summary or detail element gives an empty string instead.
		if (e != null)
			error = new RestError(e.attr("code"), e.child("summary") == null ? "" : e.child("summary").text(),
					e.child("detail") == null ? "" : e.child("detail").text());
	}

	@Override
	public RestError getResults() {
		return error;
	}
}
