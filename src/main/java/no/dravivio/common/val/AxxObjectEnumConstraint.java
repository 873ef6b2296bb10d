package no.dravivio.common.val;

import java.io.Serializable;

/**
 * The labels (any objects) that an AxxObjectEnum may take.
 */
public class AxxObjectEnumConstraint implements Serializable {

	private Object[] labels;

	public AxxObjectEnumConstraint(Object[] labels) {
		this.labels = labels;
	}

	public Object[] getLabels() {
		// A copy of the array, so callers cannot reorder or replace the labels. The label objects
		// themselves are shared.
		return labels.clone();
	}
}
