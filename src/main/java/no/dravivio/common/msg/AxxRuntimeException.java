package no.dravivio.common.msg;

/**
 * An unchecked exception that carries a Msg for the user.
 */
public class AxxRuntimeException extends RuntimeException {

	private Msg msg;

	public AxxRuntimeException(String text) {
		super(text);
		// Same text as the exception message, with no attributes until a caller adds them.
		msg = new Msg(text);
	}

	public Msg getMsg() {
		return msg;
	}
}
