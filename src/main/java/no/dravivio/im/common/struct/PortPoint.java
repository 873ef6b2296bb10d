package no.dravivio.im.common.struct;

import no.dravivio.mgt.MOID;

/**
 * An SDH port: holds the AUGs of its rate, which are always there; its value is the template
 * last applied to them.
 */
public class PortPoint extends CommonAbstractStructurePoint {

	private static final long serialVersionUID = 1L;

	public PortPoint(MOID moid, int value) {
		super(moid, "Unstructured(1)|TU3(2)|TU12(3)|Custom(4)|AU4(5)|AU4-4c(6)|AUG1(7)", value);
	}

	protected void apply(int code) {
		// Custom is stored as the value but leaves the AUGs as they are. A port never makes or
		// removes AUGs.
		setValue(code);
		if (code != CUSTOM) {
			applyToChildren(code);
		}
	}
}
