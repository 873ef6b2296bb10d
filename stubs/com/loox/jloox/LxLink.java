package com.loox.jloox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the JLoox graphics library (see LxComponent): a line between two handles, with
 * an optional label at its middle. It follows the shapes the handles belong to.
 */
public class LxLink extends LxComponent {

	private LxHandle from;

	private LxHandle to;

	private Paint color = Color.black;

	private Stroke stroke = new BasicStroke(1);

	private String label;

	public LxLink(LxHandle from, LxHandle to) {
		this.from = from;
		this.to = to;
	}

	public void setLineColor(Paint color) {
		this.color = color;
		changed();
	}

	public void setLineStroke(Stroke stroke) {
		this.stroke = stroke;
		changed();
	}

	public void setLabel(String label) {
		this.label = label;
		changed();
	}

	Rectangle2D getBounds2D() {
		return new Line2D.Double(from.getLocation(), to.getLocation()).getBounds2D();
	}

	void paint(Graphics2D g) {
		Point2D a = from.getLocation();
		Point2D b = to.getLocation();
		g.setPaint(color);
		g.setStroke(stroke);
		g.draw(new Line2D.Double(a, b));
		g.setStroke(new BasicStroke(1));
		if (label != null) {
			g.setColor(Color.black);
			g.drawString(label, (float) (a.getX() + b.getX()) / 2 + 4, (float) (a.getY() + b.getY()) / 2 - 4);
		}
	}
}
