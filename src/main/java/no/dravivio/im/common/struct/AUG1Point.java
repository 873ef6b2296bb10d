/*
 * Reshapes an AUG1: no points for Unstructured or AU4, three TUG3s for TUG3, TU3 or TU12, and no
 * change for other codes.
 */
package no.dravivio.im.common.struct;

import no.dravivio.mgt.MOID;

/**
 * An AUG1: unstructured, an AU4 to cross-connect, or three TUG3s.
 */
public class AUG1Point extends CommonAbstractStructurePoint {

	private static final long serialVersionUID = 1L;

	/**
	 * The TUG3 value shares 4 with the Custom template, so a 4 applied here builds TUG3s.
	 */
	private static final int TUG3 = CUSTOM;

	public AUG1Point(MOID moid, int value) {
		super(moid, "Unstructured(1)|TUG3(4)|AU4(5)", value);
	}

	protected void apply(int code) {
		if (code == UNSTRUCTURED || code == AU4) {
			setValue(code);
			getChildren().clear();
		} else if (code == TUG3 || code == TU3 || code == TU12) {
			if (value() != TUG3) {
				setValue(TUG3);
				makeChildren(TUG3Point.class, "TUG3", 3, TU12);
			}
			applyToChildren(code);
		}
	}
}
