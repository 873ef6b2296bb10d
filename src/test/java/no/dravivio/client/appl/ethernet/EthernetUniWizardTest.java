package no.dravivio.client.appl.ethernet;

import static org.junit.Assert.assertEquals;

import java.awt.Window;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.Test;

/**
 * Job 1: a UNI defined with the Ethernet service wizard, opened as the desktop's menu does; the
 * stand-in creates it and the summary shows the result for the element.
 */
public class EthernetUniWizardTest {

	@Test
	public void definesAUni() throws Exception {
		UiDriver.logOn();
		final Window w = EthernetUi.open();
		EthernetUi.shows(w, "Network elements the wizard works on:");
		EthernetUi.toUniBasic(w);
		EthernetUi.enter(w, 0, "CustA");
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "Layer 2 Control Protocol");
		EthernetUi.shows(w, "Tunnel Mode: Peer");
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "A UNI named CustA will be created on port ETH-1-1 of NE-127.0.0.1.");
		UiDriver.click(w, "Finish");
		EthernetUi.shows(w, "Finished|100%|UNI CustA created|");
		MOID uni = new MOID(EthernetUi.UNI, "CustA", null);
		// The name and a null rid are enough to query; the first match gives the UNI's full MOID,
		// which the attribute read needs.
		uni = MgtUtil.getInstance().getMgtService().queryMBeans(uni).getMOID(0);
		// Port holds a MOID, and its name must be the port the summary promised.
		assertEquals("ETH-1-1", ((MOID) MgtUtil.getInstance().getAttribute(uni, "Port")).getName());
		UiDriver.click(w, "Close");
	}
}
