package com.loox.jloox;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the JLoox graphics library (see LxComponent): a point of a rectangle that links
 * attach to; handle 0 is the centre, 1 to 4 the corners clockwise from the top left. It follows
 * the rectangle when it moves.
 */
public class LxHandle {

	private LxRectangle owner;

	private int index;

	LxHandle(LxRectangle owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	Point2D getLocation() {
		Rectangle2D r = owner.getBounds2D();
		switch (index) {
		case 1: return new Point2D.Double(r.getMinX(), r.getMinY());
		case 2: return new Point2D.Double(r.getMaxX(), r.getMinY());
		case 3: return new Point2D.Double(r.getMaxX(), r.getMaxY());
		case 4: return new Point2D.Double(r.getMinX(), r.getMaxY());
		default: return new Point2D.Double(r.getCenterX(), r.getCenterY());
		}
	}
}
