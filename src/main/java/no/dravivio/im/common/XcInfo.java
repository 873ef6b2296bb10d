package no.dravivio.im.common;

import java.io.Serializable;

/**
 * A cross-connect as a structuring change sees it: its type, its A, B and protection ends and
 * which of them the change touches (bits 1 A, 2 B, 4 protection).
 */
public class XcInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;
	private final Object[] a;
	private final Object[] b;
	private final Object[] p;
	/**
	 * Bits of the touched ends: 1 A, 2 B, 4 protection; e.g. 3 means A and B.
	 */
	private final int reason;

	public XcInfo(String type, Object[] a, Object[] b, Object[] p, int reason) {
		this.type = type;
		// The arrays are stored as given, not copied.
		this.a = a;
		this.b = b;
		this.p = p;
		this.reason = reason;
	}

	/** "Point to Point", "Broadcast", "Double Add &amp; Drop", ... */
	public String getXcType() {
		return type;
	}

	public Object[] getA() {
		return a;
	}

	public Object[] getB() {
		return b;
	}

	public Object[] getP() {
		return p;
	}

	public int getReason() {
		return reason;
	}
}
