package MITI.bridges.azuredatafactory.Import;

/** Thrown for an object kind the import has no conversion for. */
public class NotImplementedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public NotImplementedException(String message) {
		super(message);
	}
}
