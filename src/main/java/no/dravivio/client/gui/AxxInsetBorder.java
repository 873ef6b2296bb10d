package no.dravivio.client.gui;

import javax.swing.border.EmptyBorder;

/**
 * An empty border that keeps the given space around a component.
 */
public class AxxInsetBorder extends EmptyBorder {

	/**
	 * The order of the sides is EmptyBorder's: top, left, bottom, right.
	 */
	public AxxInsetBorder(int top, int left, int bottom, int right) {
		super(top, left, bottom, right);
	}
}
