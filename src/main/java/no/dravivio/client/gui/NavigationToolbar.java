package no.dravivio.client.gui;

import java.util.ArrayList;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.client.gui.addressing.INavigational;
import no.dravivio.client.gui.template.INavigationOperations;

/**
 * A toolbar with Back and Forward buttons and the history of visited addresses: back and forward
 * hand the address to its source (an INavigational) again.
 */
public class NavigationToolbar extends Toolbar implements INavigationOperations {

	private ArrayList history = new ArrayList();

	/**
	 * -1 while the history is empty.
	 */
	private int current = -1;

	/**
	 * True while a source handles an address, so the address it reports back is not recorded
	 * again.
	 */
	private boolean navigating;

	private AxxAction back;

	private AxxAction forward;

	public NavigationToolbar(AxxAction back, AxxAction forward) {
		super("Navigation", "Navigation");
		this.back = back;
		this.forward = forward;
		if (back != null) {
			add(back);
		}
		if (forward != null) {
			add(forward);
		}
		update();
	}

	/**
	 * Records a visited address; the addresses ahead of the current one are dropped.
	 */
	public void add(Address address) {
		// Repeating the current address adds nothing.
		if (navigating || (current >= 0 && address.equals(history.get(current)))) {
			return;
		}
		// With history A B C at B, adding D gives A B D.
		while (history.size() > current + 1) {
			history.remove(history.size() - 1);
		}
		history.add(address);
		current = history.size() - 1;
		update();
	}

	public void back() {
		go(current - 1);
	}

	public void forward() {
		go(current + 1);
	}

	private void go(int index) {
		if (index < 0 || index >= history.size()) {
			return;
		}
		// The position moves before the source is called, so the buttons show it even if handling
		// fails.
		current = index;
		update();
		Address a = (Address) history.get(index);
		if (a.getSource() instanceof INavigational) {
			navigating = true;
			try {
				((INavigational) a.getSource()).handleAddress(a);
			} finally {
				navigating = false;
			}
		}
	}

	private void update() {
		if (back != null) {
			// Back needs an earlier entry and forward a later one.
			back.setEnabled(current > 0);
		}
		if (forward != null) {
			forward.setEnabled(current < history.size() - 1);
		}
	}

	/**
	 * Lets the toolbar take the rest of its row's width.
	 */
	public void setFillWidth(boolean fill) {
		ToolbarConstraints c = getConstraints();
		// Keeps the row and position, or 0 and 0 when there are no constraints yet.
		setConstraints(new ToolbarConstraints(c == null ? 0 : c.row, c == null ? 0 : c.position, fill));
	}
}
