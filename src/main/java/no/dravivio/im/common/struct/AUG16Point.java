/*
 * Reshapes an AUG16 to a value or template code, making or clearing its four AUG4s and handing
 * other codes down to them.
 */
package no.dravivio.im.common.struct;

import no.dravivio.mgt.MOID;

/**
 * An AUG16: unstructured, an AU4-16c to cross-connect, or four AUG4s.
 */
public class AUG16Point extends CommonAbstractStructurePoint {

	private static final long serialVersionUID = 1L;

	private static final int AU4_16C = 8;
	private static final int AUG4 = 9;

	public AUG16Point(MOID moid, int value) {
		super(moid, "Unstructured(1)|AU4-16c(8)|AUG4(9)", value);
	}

	protected void apply(int code) {
		if (code == UNSTRUCTURED || code == AU4_16C) {
			setValue(code);
			getChildren().clear();
		} else if (code != CUSTOM) {
			// Only a switch to AUG4 makes new AUG4s, each four AUG1s holding an AU4; AUG4s already
			// there keep their structure.
			if (value() != AUG4) {
				setValue(AUG4);
				makeChildren(AUG4Point.class, "AUG4", 4, AUG1);
			}
			if (code != AUG4) {
				applyToChildren(code);
			}
		}
	}
}
