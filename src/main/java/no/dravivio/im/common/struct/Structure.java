package no.dravivio.im.common.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDH structure under a root object (port, AUG or TUG): the root point and, below it, the
 * points it holds.
 */
public class Structure implements Serializable {

	private static final long serialVersionUID = 1L;

	private final StructurePoint root;

	public Structure(StructurePoint root) {
		this.root = root;
	}

	/**
	 * The points of the structure, the root first and then each point before the points it
	 * holds.
	 */
	public List getStructurePointList() {
		// A fresh list on each call. A null root gives a list holding one null.
		List list = new ArrayList();
		add(list, root);
		return list;
	}

	/**
	 * Depth first, each point before its children: port, AUG1-1, its TUG3s, then AUG1-2.
	 */
	private static void add(List list, StructurePoint p) {
		list.add(p);
		// Only CommonAbstractStructurePoint children are followed; other points are listed without
		// what they hold.
		if (p instanceof CommonAbstractStructurePoint) {
			List children = ((CommonAbstractStructurePoint) p).getChildren();
			for (int i = 0; i < children.size(); i++) {
				add(list, (StructurePoint) children.get(i));
			}
		}
	}
}
