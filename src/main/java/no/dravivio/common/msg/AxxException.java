package no.dravivio.common.msg;

/**
 * A checked exception that carries a Msg for the user.
 */
public class AxxException extends Exception {

	private Msg msg;

	public AxxException(String text) {
		super(text);
		// The user's Msg holds the same text as the exception message.
		msg = new Msg(text);
	}

	public Msg getMsg() {
		return msg;
	}
}
