package no.dravivio.common.val;

/**
 * The attribute lists that an AxxAttributeListEnum may take.
 */
public class AxxAttributeListEnumConstraint extends AxxObjectEnumConstraint {

	public AxxAttributeListEnumConstraint(Object[] labels) {
		// Any objects are accepted; nothing here checks that they are attribute lists.
		super(labels);
	}
}
