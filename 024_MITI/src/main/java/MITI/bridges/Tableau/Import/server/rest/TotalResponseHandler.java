package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Reads the number of objects a paged response lists in all (pagination totalAvailable). */
class TotalResponseHandler extends TableauServerHandlerBase<Integer> {
	private int total;

	@Override
	protected void build(Element root) {
		Element pagination = root.child("pagination");
		String value = pagination == null ? null : pagination.attr("totalAvailable");
		total = value == null ? 0 : Integer.parseInt(value);
	}

	@Override
	public Integer getResults() {
		return total;
	}

	/** The total of a response kept in a file; an error answer throws. */
	static int parse(File response) throws MIRException {
		ErrorResponseHandler error = new ErrorResponseHandler();
		TotalResponseHandler handler = new TotalResponseHandler();
		try (InputStream in = Files.newInputStream(response.toPath()); InputStream in2 = Files.newInputStream(response.toPath())) {
			TableauServerConnectionRest.parseXmlResponse(in, error);
			if (error.getResults() != null)
				throw new TableauHttpException(MITI.messages.MIRTableau.MBI_TABLEAU.ERR_SERVER.getMessage(error.getResults().code,
						error.getResults().summary, error.getResults().detail), 0);
			TableauServerConnectionRest.parseXmlResponse(in2, handler);
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		return handler.getResults();
	}
}
