package no.dravivio.client.appl.ethernet;

import no.dravivio.client.gui.wfwizard.ActivityWizardApplicationContext;

/**
 * Application context for the Ethernet service wizard.
 */
public class EthernetWizardApplicationContext extends
		ActivityWizardApplicationContext {

	/**
	 * Only Close is added here; the wizard navigation actions come from the parent context.
	 */
	public static final String[] ACTIONS = new String[] { "Close" };
	/**
	 * Feature keys that are shared as constants so other wizard code can look them up by the same
	 * names.
	 */
	public static final String COSFEATURE = "cosfeature";
	public static final String CTPFEATURE = "CTPFeature";
	public static final String COLOURAWARE = "colourawarefeature";

	/**
	 * Constructs the Ethernet wizard application context.
	 */
	public EthernetWizardApplicationContext() {
		super("EthernetWizard", EthernetWizard.class);
	}

	/**
	 * Initializes application context.
	 */
	public void initialize() {
		super.initialize();
		this.addActions(ACTIONS);
	}

}
