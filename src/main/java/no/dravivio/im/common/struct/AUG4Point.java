/*
 * Reshapes an AUG4: no points for Unstructured or AU4-4c, four AUG1s for AUG1, TU3, TU12 or AU4,
 * and no change for Custom.
 */
package no.dravivio.im.common.struct;

import no.dravivio.mgt.MOID;

/**
 * An AUG4: unstructured, an AU4-4c to cross-connect, or four AUG1s.
 */
public class AUG4Point extends CommonAbstractStructurePoint {

	private static final long serialVersionUID = 1L;

	public AUG4Point(MOID moid, int value) {
		super(moid, "Unstructured(1)|AU4-4c(6)|AUG1(7)", value);
	}

	protected void apply(int code) {
		if (code == UNSTRUCTURED || code == AU4_4C) {
			setValue(code);
			getChildren().clear();
		} else if (code == AUG1 || code == TU3 || code == TU12 || code == AU4) {
			if (value() != AUG1) {
				setValue(AUG1);
				makeChildren(AUG1Point.class, "AUG1", 4, AU4);
			}
			// AUG1 itself stops here; other codes reshape each AUG1, for example AU4 clears their
			// TUG3s.
			if (code != AUG1) {
				applyToChildren(code);
			}
		}
	}
}
