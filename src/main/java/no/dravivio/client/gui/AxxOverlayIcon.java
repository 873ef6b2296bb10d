package no.dravivio.client.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

/**
 * An icon made of a base image with a small image (e.g. a status LED) drawn over one of its
 * corners: position 0 top left, 1 top right, 2 bottom left, 3 bottom right.
 */
public class AxxOverlayIcon implements Icon {

	private Image base;
	private Image overlay;
	private int position;

	public AxxOverlayIcon(Image base, Image overlay, int position) {
		this.base = base;
		setOverlayImage(overlay, position);
	}

	/** Sets the image drawn over the base (null: none) and its corner. */
	public void setOverlayImage(Image overlay, int position) {
		this.overlay = overlay;
		this.position = position;
	}

	public int getIconWidth() {
		// Without a base the icon is 16 square; an image not yet loaded reports -1, which becomes
		// 1.
		return base == null ? 16 : Math.max(1, base.getWidth(null));
	}

	public int getIconHeight() {
		return base == null ? 16 : Math.max(1, base.getHeight(null));
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (base != null) {
			g.drawImage(base, x, y, c);
		}
		if (overlay != null) {
			// at most half the base in each direction
			int w = Math.min(overlay.getWidth(null), Math.max(1, getIconWidth() / 2));
			int h = Math.min(overlay.getHeight(null), Math.max(1, getIconHeight() / 2));
			// Any position other than 1, 2 or 3 draws like 0, at the top left.
			int ox = position == 1 || position == 3 ? x + getIconWidth() - w : x;
			int oy = position == 2 || position == 3 ? y + getIconHeight() - h : y;
			g.drawImage(overlay, ox, oy, w, h, c);
		}
	}
}
