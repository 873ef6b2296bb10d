package no.dravivio.client.gui.table;

import java.util.Comparator;

/**
 * Comparators for sorting table values.
 */
public class Comparators {

	/**
	 * Compares values by their text in natural order, runs of digits as numbers ("VLAN9" before
	 * "VLAN10"), case ignored; nulls first. Numbers and other Comparables of the same class are
	 * compared as such.
	 */
	public final Comparator genericLexStringComparator = new Comparator() {
		public int compare(Object a, Object b) {
			if (a == null || b == null) {
				// Null sorts before any value; two nulls are equal.
				return a == null ? (b == null ? 0 : -1) : 1;
			}
			// Strings are left out here so that they too get the digit-aware, case-ignored order.
			if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String)) {
				return ((Comparable) a).compareTo(b);
			}
			String s = AxxTable.text(a).toLowerCase();
			String t = AxxTable.text(b).toLowerCase();
			int i = 0, j = 0;
			while (i < s.length() && j < t.length()) {
				char c = s.charAt(i), d = t.charAt(j);
				if (Character.isDigit(c) && Character.isDigit(d)) {
					int i2 = i, j2 = j;
					while (i2 < s.length() && Character.isDigit(s.charAt(i2))) i2++;
					while (j2 < t.length() && Character.isDigit(t.charAt(j2))) j2++;
					// Leading zeros are dropped but one digit is kept: "007" gives "7" and "000"
					// gives "0".
					String n = s.substring(i, i2).replaceFirst("^0+(?=.)", "");
					String m = t.substring(j, j2).replaceFirst("^0+(?=.)", "");
					// A longer run is a bigger number ("9" before "10"); runs of equal length
					// compare by digit, so long runs cannot overflow.
					int r = n.length() != m.length() ? n.length() - m.length() : n.compareTo(m);
					if (r != 0) {
						return r;
					}
					i = i2;
					j = j2;
				} else {
					if (c != d) {
						return c - d;
					}
					i++;
					j++;
				}
			}
			// When one text runs out, the one with more left is larger: "a1" comes before "a1b".
			return (s.length() - i) - (t.length() - j);
		}
	};
}
