package no.dravivio.common.msg;

/**
 * A failure of an application's own work, with a text for the user.
 */
public class ApplicationException extends AxxException {

	private static final long serialVersionUID = 1L;

	/**
	 * The text is both the exception message and the Msg for the user.
	 */
	public ApplicationException(String text) {
		super(text);
	}
}
