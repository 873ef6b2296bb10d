/*
 * Holds a TUG3's TU3 or TU12 choice; other codes change nothing.
 */
package no.dravivio.im.common.struct;

import no.dravivio.mgt.MOID;

/**
 * A TUG3: carries one TU3 or 21 TU12s.
 */
public class TUG3Point extends CommonAbstractStructurePoint {

	private static final long serialVersionUID = 1L;

	public TUG3Point(MOID moid, int value) {
		// Any value but TU3 starts it as TU12, such as the Unstructured that makeChildren gives.
		super(moid, "TU3(2)|TU12(3)", value == TU3 ? TU3 : TU12);
	}

	protected void apply(int code) {
		if (code == TU3 || code == TU12) {
			setValue(code);
		}
	}
}
