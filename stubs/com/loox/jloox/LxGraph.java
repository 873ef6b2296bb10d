package com.loox.jloox;

import java.util.ArrayList;

/**
 * Stand-in for the JLoox graphics library (see LxComponent): the shapes of a drawing, from the
 * back to the front; the views that show it repaint when it changes.
 */
public class LxGraph {

	ArrayList components = new ArrayList();

	ArrayList views = new ArrayList();

	public void add(LxComponent c) {
		c.graph = this;
		components.add(c);
		changed();
	}

	/**
	 * Moves a shape behind all others.
	 */
	public void lower(LxComponent c) {
		if (components.remove(c)) {
			components.add(0, c);
			changed();
		}
	}

	void changed() {
		for (int i = 0; i < views.size(); i++) {
			((LxView) views.get(i)).graphChanged();
		}
	}
}
