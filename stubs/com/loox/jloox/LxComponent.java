package com.loox.jloox;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the JLoox graphics library (com.loox.jloox), a commercial library that no
 * registry serves: a small replacement with only what the client's map classes call. This is
 * the base of the shapes an LxGraph holds; an LxView draws them.
 */
public abstract class LxComponent {

	LxGraph graph;

	abstract void paint(Graphics2D g);

	abstract Rectangle2D getBounds2D();

	void changed() {
		if (graph != null) {
			graph.changed();
		}
	}
}
