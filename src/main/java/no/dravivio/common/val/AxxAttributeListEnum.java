package no.dravivio.common.val;

/**
 * An enumerated value whose labels are attribute lists (no.dravivio.mgt.AttributeList).
 */
public class AxxAttributeListEnum extends AxxObjectEnum {

	public AxxAttributeListEnum(AxxAttributeListEnumConstraint constraint, Object label) {
		// There is no dynamic constraint; only the given constraint limits the labels.
		super(constraint, null, label);
	}
}
