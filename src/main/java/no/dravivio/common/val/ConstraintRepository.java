package no.dravivio.common.val;

/**
 * The service that holds the value constraints by name, e.g. "Notification.Action".
 */
public interface ConstraintRepository {

	/**
	 * The constraint with that name, or null.
	 */
	Object getConstraint(String name);
}
