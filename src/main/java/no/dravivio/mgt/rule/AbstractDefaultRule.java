package no.dravivio.mgt.rule;

import java.util.Map;
import java.util.IdentityHashMap;

/**
 * A business rule that reads some source attributes and enables or disables a destination
 * attribute per object: evaluate calls propertyStateChange, and isEnabled tells the result.
 */
public abstract class AbstractDefaultRule {

	private String[] sourceAttNames;

	private String destAttName;

	/** Objects (by identity) and whether their destination attribute is enabled. */
	private final Map states = new IdentityHashMap();

	public AbstractDefaultRule() {
	}

	public AbstractDefaultRule(String[] sourceAttNames, String destAttName) {
		this.sourceAttNames = sourceAttNames;
		this.destAttName = destAttName;
	}

	/** The attributes the rule reads, or null. */
	public String[] getSourceAttNames() {
		return sourceAttNames;
	}

	/** The attribute the rule enables and disables, or null. */
	public String getDestAttName() {
		return destAttName;
	}

	/** Records whether the destination attribute of an object is enabled. */
	protected void propertyStateChange(Object ctx, boolean enabled, Object userData) {
		// Keyed by identity, so two objects that are equal still keep states of their own; a later
		// call for the same object replaces the earlier one.
		states.put(ctx, Boolean.valueOf(enabled));
	}

	/** Whether the destination attribute of an object is enabled (true when not evaluated). */
	public boolean isEnabled(Object ctx) {
		// An object never recorded gives null, which is not FALSE, so it counts as enabled; only a
		// recorded false disables.
		return !Boolean.FALSE.equals(states.get(ctx));
	}
}
