package com.loox.jloox;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the JLoox graphics library (see LxComponent): a filled rectangle with a black
 * outline, with handles for links.
 */
public class LxRectangle extends LxComponent {

	private Rectangle2D.Double rect = new Rectangle2D.Double();

	private Paint paint = Color.white;

	public LxRectangle(Rectangle2D r) {
		rect.setRect(r);
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		changed();
	}

	/**
	 * The handle of that index: 0 the centre, 1 to 4 the corners.
	 */
	public LxHandle getHandle(int index) {
		return new LxHandle(this, index);
	}

	Rectangle2D getBounds2D() {
		return rect;
	}

	void moveBy(double dx, double dy) {
		rect.x += dx;
		rect.y += dy;
		changed();
	}

	void paint(Graphics2D g) {
		g.setPaint(paint);
		g.fill(rect);
		g.setColor(Color.black);
		g.draw(rect);
	}
}
