package no.dravivio.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a server query or batch operation, read in chunks with next_n.
 */
public class AxxIterator implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList items;
	private int pos;

	public AxxIterator(List items) {
		// Copied, so later changes to the caller's list don't show.
		this.items = new ArrayList(items);
	}

	public boolean hasNext() {
		return pos < items.size();
	}

	/** The number of items in all. */
	public int size() {
		return items.size();
	}

	/** A good number of items to ask next_n for at a time. */
	public int getPreferredBatchSize() {
		return 50;
	}

	/** Ends reading: no further items are given. */
	public void close() {
		// hasNext is false afterwards and next_n gives empty arrays.
		pos = items.size();
	}

	/** Up to n further items; an empty array at the end. */
	public Object[] next_n(int n) {
		// A negative n counts as 0 and reads nothing. Example: 120 items, pos 100 and n 50 give 20
		// items and leave pos at 120.
		int end = Math.min(items.size(), pos + Math.max(n, 0));
		// toArray copies, so the result doesn't change with the list.
		Object[] a = items.subList(pos, end).toArray();
		pos = end;
		return a;
	}
}
