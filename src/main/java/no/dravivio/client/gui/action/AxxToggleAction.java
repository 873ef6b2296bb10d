package no.dravivio.client.gui.action;

/**
 * An action with an on/off state, shown as a check box item in menus. Subclasses change the state
 * in execute; listeners hear it as the property "ToggleState".
 */
public abstract class AxxToggleAction extends AxxAction {

	public AxxToggleAction(String id, String name, String icon, String descr, String accelerator, char mnemonic) {
		super(id, name, icon, descr, accelerator, mnemonic);
		// Starts off. putValue fires a property change only when the value changes, which is how
		// listeners hear "ToggleState".
		putValue("ToggleState", Boolean.FALSE);
	}

	public boolean getToggleState() {
		return Boolean.TRUE.equals(getValue("ToggleState"));
	}

	public void setToggleState(boolean state) {
		putValue("ToggleState", Boolean.valueOf(state));
	}
}
