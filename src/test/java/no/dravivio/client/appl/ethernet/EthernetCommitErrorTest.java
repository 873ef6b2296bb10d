package no.dravivio.client.appl.ethernet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import no.dravivio.client.startup.UiDriver;
import no.dravivio.mgt.MOID;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 5: the element refuses the commit (the port became another UNI's meanwhile); the wizard
 * offers Retry, Rollback and Continue, and the stand-in follows the choice.
 */
public class EthernetCommitErrorTest {

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	@After
	public void close() throws Exception {
		// Each test opens its own wizard.
		EthernetUi.closeAll();
	}

	/** The summary of a UNI named name on the first free port, then that port taken by another UNI. */
	/** The UNI that took the port. */
	private static MOID blocker;

	/**
	 * Leaves the wizard refused at Finish with Retry and Continue on, and sets blocker, which each
	 * test must delete.
	 */
	private static Window toRefusedFinish(String name) throws Exception {
		Window w = EthernetUi.open();
		EthernetUi.toUniBasic(w);
		EthernetUi.enter(w, 0, name);
		UiDriver.click(w, "Next >");
		EthernetUi.shows(w, "Layer 2 Control Protocol");
		UiDriver.click(w, "Next >");
		String intro = "A UNI named " + name + " will be created on port ";
		EthernetUi.shows(w, intro);
		String text = EthernetUi.texts(w);
		// The port between the intro and the element, e.g. "...created on port ETH-1-4 of
		// NE-127.0.0.1." gives "ETH-1-4".
		String port = text.substring(text.indexOf(intro) + intro.length(), text.indexOf(" of NE-127.0.0.1"));
		// Taken after the summary named the port and before Finish, so the port was free when
		// chosen and is taken at the commit.
		blocker = EthernetUi.makeUni("Blocker", port);
		UiDriver.click(w, "Finish");
		EthernetUi.shows(w, "Port " + port + " is already used by UNI " + blocker.getName());
		UiDriver.waitFor("the choices", () -> EthernetUi.enabled(w, "Retry") && EthernetUi.enabled(w, "Continue"));
		return w;
	}

	@Test
	public void retryAfterThePortIsFreedCreatesTheUni() throws Exception {
		final Window w = toRefusedFinish("CustD");
		// The port is freed before Retry, so the retried step succeeds.
		EthernetUi.deleteUni(blocker);
		UiDriver.click(w, "Retry");
		EthernetUi.shows(w, "Finished|100%|UNI CustD created|");
		assertTrue(EthernetUi.exists(EthernetUi.UNI, "CustD"));
		UiDriver.click(w, "Close");
	}

	@Test
	public void rollbackLeavesNoUniAndFinishMayBePressedAgain() throws Exception {
		final Window w = toRefusedFinish("CustE");
		UiDriver.click(w, "Rollback");
		EthernetUi.shows(w, "Failed|");
		EthernetUi.shows(w, "Rolled back: Port ");
		assertFalse(EthernetUi.exists(EthernetUi.UNI, "CustE"));
		UiDriver.waitFor("Finish again", () -> EthernetUi.enabled(w, "Finish") && !EthernetUi.enabled(w, "Rollback"));
		// blocker is replaced by the next test, so it is deleted here to free the port.
		EthernetUi.deleteUni(blocker);
	}

	@Test
	public void continueGoesOnWithoutTheRefusedStep() throws Exception {
		final Window w = toRefusedFinish("CustF");
		UiDriver.click(w, "Continue");
		// the L2CP settings of the UNI not created are refused in turn
		EthernetUi.shows(w, "The UNI CustF is gone");
		// The step after the refused one is refused in turn.
		UiDriver.waitFor("the choices", () -> EthernetUi.enabled(w, "Continue"));
		UiDriver.click(w, "Continue");
		EthernetUi.shows(w, "Failed|100%|Finished with errors|");
		assertFalse(EthernetUi.exists(EthernetUi.UNI, "CustF"));
		EthernetUi.deleteUni(blocker);
	}
}
