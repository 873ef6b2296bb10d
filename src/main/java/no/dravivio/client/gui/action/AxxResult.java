package no.dravivio.client.gui.action;

/**
 * The result of running an action: OK, or an error with its message.
 */
public class AxxResult {

	public static final AxxResult OK = new AxxResult(null);

	private String error;

	private AxxResult(String error) {
		this.error = error;
	}

	public static AxxResult error(String msg) {
		return new AxxResult(msg == null ? "" : msg);
	}

	public boolean isError() {
		return error != null;
	}

	public String getMessage() {
		return error;
	}

	public String toString() {
		return isError() ? "Error: " + error : "OK";
	}
}
