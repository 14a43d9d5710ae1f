package MITI.mimb.executable.responses;

import MITI.server.services.common.LogEvent;
import MITI.util.text.MessageLiteral.MessageLevel;
import java.util.Collection;

/** A request that failed; the reason is in the error events it logged. */
public class ErrorResponse extends Response {
	public ErrorResponse(ReturnCode returnCode) {
		setReturnCode(returnCode);
	}

	/** The texts of the logged errors (fatal or error events), one a line. */
	public static String getErrorMessage(Collection<LogEvent> events) {
		StringBuilder text = new StringBuilder();
		for (LogEvent event : events) {
			// Events at or below the ordinal of ERROR count, and events without text are skipped.
			if (event.getLevel() <= MessageLevel.ERROR.ordinal() && event.getText() != null) {
				// A newline goes only between messages, never at the end; with no errors the
				// result is "".
				text.append(text.length() > 0 ? "\n" : "").append(event.getText());
			}
		}
		return text.toString();
	}

	@Override
	protected String getXmlName() {
		return "MimbErrorResponse";
	}
}
