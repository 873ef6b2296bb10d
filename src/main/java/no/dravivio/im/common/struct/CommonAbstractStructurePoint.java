package no.dravivio.im.common.struct;

import java.util.ArrayList;
import java.util.List;

import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.mgt.MOID;

/**
 * A point of an SDH structure: the object (its MOID), its structure value and the points it
 * holds, all of one kind. Applying a value reshapes the points it holds. Besides its own values
 * a point takes the template codes 1 Unstructured, 2 TU3, 3 TU12, 4 Custom (keep as is), 5 AU4,
 * 6 AU4-4c and 7 AUG1, which it hands on to the points it holds where they apply.
 */
public abstract class CommonAbstractStructurePoint implements StructurePoint {

	private static final long serialVersionUID = 1L;

	/**
	 * The template codes shared by all points; a point's own values reuse them or use higher
	 * codes.
	 */
	protected static final int UNSTRUCTURED = 1;
	protected static final int TU3 = 2;
	protected static final int TU12 = 3;
	protected static final int CUSTOM = 4;
	protected static final int AU4 = 5;
	protected static final int AU4_4C = 6;
	protected static final int AUG1 = 7;

	private final MOID moid;

	private AxxEnum value;

	private final ArrayList children = new ArrayList();

	/**
	 * @param values the structure values as "Label(value)|..."
	 */
	protected CommonAbstractStructurePoint(MOID moid, String values, int value) {
		this.moid = moid;
		String cls = getClass().getName();
		// The constraint is named after the simple class name, e.g. "AUG4Point".
		this.value = new AxxEnum(value, AxxEnumConstraint.create(values, cls.substring(cls.lastIndexOf('.') + 1)));
	}

	public MOID getMOID() {
		return moid;
	}

	/** The points this one holds (the live list). */
	public List getChildren() {
		return children;
	}

	/** A copy of the structure value. */
	public AxxEnum getStructureValue() {
		// A clone, so callers can't change the point's value except through applyValue.
		return (AxxEnum) value.clone();
	}

	public String getDisplayHint() {
		return moid.getName();
	}

	/** Applies a structure value or template code; the points held change to fit it. */
	public void applyValue(AxxEnum en) {
		apply(en.value());
	}

	protected abstract void apply(int code);

	protected int value() {
		return value.value();
	}

	protected void setValue(int v) {
		value.setValue(v);
	}

	/** Hands a code on to each point held. */
	protected void applyToChildren(int code) {
		// Every child must be a CommonAbstractStructurePoint; makeChildren only adds those.
		for (int i = 0; i < children.size(); i++) {
			((CommonAbstractStructurePoint) children.get(i)).apply(code);
		}
	}

	/**
	 * Makes this point hold n new unstructured points of a class, named after this one
	 * (AUG1-1-1-2 is the second AUG1 of SDH-1-1), each then given a code.
	 */
	protected void makeChildren(Class type, String kind, int n, int code) {
		// The old points and their values are dropped.
		children.clear();
		String name = moid.getName();
		// Everything after the first dash: "SDH-1-1" gives "1-1", so the second AUG1 is
		// "AUG1-1-1-2".
		String suffix = name.substring(name.indexOf('-') + 1);
		for (int i = 1; i <= n; i++) {
			// The child's class is named in the sdh package after kind; it lives on this point's
			// resource.
			MOID m = new MOID("no.dravivio.im.common.sdh." + kind, kind + "-" + suffix + "-" + i, moid.getResourceId());
			try {
				// The subclass needs a public (MOID, int) constructor. Any reflection failure
				// becomes an IllegalStateException.
				CommonAbstractStructurePoint p = (CommonAbstractStructurePoint) type.getConstructor(new Class[] {MOID.class, int.class})
						.newInstance(new Object[] {m, new Integer(UNSTRUCTURED)});
				// Each child gets its code before it is added, so the list only ever holds shaped
				// points.
				p.apply(code);
				children.add(p);
			} catch (Exception e) {
				throw new IllegalStateException("Unable to make " + kind + ": " + e);
			}
		}
	}

	/** Points are equal when they stand for the same object. */
	public boolean equals(Object o) {
		// The same class and MOID are required; the value and children are not compared.
		return o != null && o.getClass() == getClass() && moid.equals(((CommonAbstractStructurePoint) o).moid);
	}

	public int hashCode() {
		return moid.hashCode();
	}

	public String toString() {
		return getDisplayHint() + " " + value.getLabel();
	}
}
