package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Reads the number of objects a paged response lists in all (pagination totalAvailable). */
class TotalResponseHandler extends TableauServerHandlerBase<Integer> {
	/**
	 * The error handler reads the same root, so a single parse yields either an error or a total.
	 */
	private final ErrorResponseHandler error = new ErrorResponseHandler();
	private int total;

	/** The error of the answer first; the total only when there is none. */
	@Override
	protected void build(Element root) {
		// The error is read first, because an error answer carries no pagination and its total
		// must not be used.
		error.build(root);
		if (error.getResults() != null)
			return;
		Element pagination = root.child("pagination");
		String value = pagination == null ? null : pagination.attr("totalAvailable");
		// With no pagination element or no totalAvailable attribute the total is 0. A value that
		// is not a whole number throws NumberFormatException.
		total = value == null ? 0 : Integer.parseInt(value);
	}

	@Override
	public Integer getResults() {
		return total;
	}

	/** The total of a response kept in a file; an error answer throws. */
	static int parse(File response) throws MIRException {
		TotalResponseHandler handler = new TotalResponseHandler();
		// build fills this handler's own error field, so it is read back here once parsing ends.
		ErrorResponseHandler error = handler.error;
		try (InputStream in = Files.newInputStream(response.toPath())) {
			TableauServerConnectionRest.parseXmlResponse(in, handler);
			if (error.getResults() != null)
				throw new TableauHttpException(MITI.messages.MIRTableau.MBI_TABLEAU.ERR_SERVER.getMessage(error.getResults().code,
						error.getResults().summary, error.getResults().detail), 0);
		} catch (IOException e) {
			// The IOException is wrapped with its message and cause kept.
			throw new MIRException(e.getMessage(), e);
		}
		return handler.getResults();
	}
}
