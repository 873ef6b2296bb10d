package com.loox.jloox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Stand-in for the JLoox graphics library (see LxComponent): the Swing component that draws an
 * LxGraph. In an edit mode other than 0 the user drags rectangles with the mouse, and their
 * links follow.
 */
public class LxView extends JComponent {

	private LxGraph graph;

	private int editMode;

	private boolean antialiasing;

	private LxRectangle dragged;

	private int lastX, lastY;

	public LxView() {
		setOpaque(true);
		setBackground(java.awt.Color.white);
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dragged = editMode == 0 || graph == null ? null : rectangleAt(e.getX(), e.getY());
				lastX = e.getX();
				lastY = e.getY();
			}

			public void mouseDragged(MouseEvent e) {
				if (dragged != null) {
					dragged.moveBy(e.getX() - lastX, e.getY() - lastY);
					lastX = e.getX();
					lastY = e.getY();
				}
			}

			public void mouseReleased(MouseEvent e) {
				dragged = null;
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	public void setGraph(LxGraph graph) {
		if (this.graph != null) {
			this.graph.views.remove(this);
		}
		this.graph = graph;
		graph.views.add(this);
		graphChanged();
	}

	public void setEditMode(int mode) {
		editMode = mode;
	}

	public void setAntialiasingActivated(boolean on) {
		antialiasing = on;
		repaint();
	}

	void graphChanged() {
		revalidate();
		repaint();
	}

	private LxRectangle rectangleAt(int x, int y) {
		for (int i = graph.components.size() - 1; i >= 0; i--) {
			Object c = graph.components.get(i);
			if (c instanceof LxRectangle && ((LxRectangle) c).getBounds2D().contains(x, y)) {
				return (LxRectangle) c;
			}
		}
		return null;
	}

	public Dimension getPreferredSize() {
		Rectangle2D all = new Rectangle2D.Double();
		for (int i = 0; graph != null && i < graph.components.size(); i++) {
			all.add(((LxComponent) graph.components.get(i)).getBounds2D());
		}
		return new Dimension((int) all.getMaxX() + 30, (int) all.getMaxY() + 30);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON
				: RenderingHints.VALUE_ANTIALIAS_OFF);
		for (int i = 0; graph != null && i < graph.components.size(); i++) {
			((LxComponent) graph.components.get(i)).paint(g2);
		}
		g2.dispose();
	}
}
