package no.dravivio.client.gui.action;

/**
 * The result of running an action: OK, or an error with its message.
 */
public class AxxResult {

	/**
	 * Shared instance with no result object.
	 */
	public static final AxxResult OK = new AxxResult(null);

	private String error;

	private Object resultObject;

	private AxxResult(String error) {
		this.error = error;
	}

	/**
	 * OK, with what the action made (the window that Run opened).
	 */
	public static AxxResult ok(Object resultObject) {
		AxxResult r = new AxxResult(null);
		r.resultObject = resultObject;
		return r;
	}

	public Object getResultObject() {
		return resultObject;
	}

	public static AxxResult error(String msg) {
		// A null message becomes "" so the result still counts as an error.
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
