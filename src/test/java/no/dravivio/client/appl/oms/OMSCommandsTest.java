/*
 * Runs OMS commands and checks their effects by counting child objects or reading attributes
 * through the management service. run executes a command on the test thread and returns its
 * AxxResult; the first MSP create expects null. Commands that ask or refuse through a dialog are
 * started with UiDriver.runLater instead, leaving the test thread free to answer the option pane.
 * Logon happens once, and the tests share the element's objects.
 */
package no.dravivio.client.appl.oms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The OMS commands change the stand-in's objects of the element, and refuse as the element does.
 */
public class OMSCommandsTest {

	/**
	 * Tail of every MOID string here: the element name and the closing bracket, so a MOID reads
	 * "MOID[class,name," + NE.
	 */
	private static final String NE = "NE-127.0.0.1]";

	@BeforeClass
	public static void logOn() throws Exception {
		UiDriver.logOn();
	}

	private static AxxResult run(String cmd) {
		return CommandManager.getInstance().execute(cmd, null);
	}

	/**
	 * Counts the children of class cls under the parent given as a MOID string.
	 */
	private static int children(String parent, String cls) throws Exception {
		return MgtUtil.getInstance().getMgtService().getChildren(MOID.createMOID(parent), cls).size();
	}

	@Test
	public void mspIsCreatedOnceAndDeleted() throws Exception {
		String port = "MOID[no.dravivio.im.common.sdh.MSPHolder,SDH-1-1," + NE;
		assertEquals(null, run("OMS.MSP(command:create,moid:'" + port + "')"));
		assertEquals(1, children(port, "no.dravivio.im.common.sdh.MSP"));
		// A second create, through another command name, must be refused with the existing-MSP
		// message.
		AxxResult again = run("OldDesktop.MSP2(command:create,moid:'" + port + "')");
		assertEquals("This SDH port already has an MSP object", again.getMessage());
		run("OMS.MSP(command:delete,moid:'" + port + "')");
		assertEquals(0, children(port, "no.dravivio.im.common.sdh.MSP"));
		// Deleting MSP-1 by its own MOID must leave SDH-1-2 with no MSP.
		run("OMS.MSP(command:delete,moid:'MOID[no.dravivio.im.common.sdh.MSP,MSP-1," + NE + "')");
		assertEquals(0, children("MOID[no.dravivio.im.common.sdh.MSPHolder,SDH-1-2," + NE, "no.dravivio.im.common.sdh.MSP"));
	}

	@Test
	public void nimFollowsTheStructure() throws Exception {
		String free = "MOID[no.dravivio.im.tech.sdh.NIMContainers,VC4-1-1," + NE;
		run("OMS.NIM(command:create,moid:'" + free + "')");
		assertEquals(1, children(free, "no.dravivio.im.tech.sdh.NIM"));
		// VC4-1-2, unlike VC4-1-1, is refused a NIM, and the message says so.
		AxxResult structured = run("OMS.NIM(command:create,moid:'MOID[no.dravivio.im.tech.sdh.NIMContainers,VC4-1-2," + NE + "')");
		assertTrue(structured.getMessage().contains("can not have a NIM"));
		run("OMS.NIM(command:delete,moid:'" + free + "')");
		assertEquals(0, children(free, "no.dravivio.im.tech.sdh.NIM"));
	}

	@Test
	public void protectionIsRefusedOnAnEquippedSlotAndUnprotectAsks() throws Exception {
		String slot = "MOID[no.dravivio.im.common.slot.ModuleProtection,Slot-4," + NE;
		UiDriver.runLater("OMS.ModuleProtection(command:protect,moid:'" + slot + "')");
		UiDriver.click(UiDriver.optionPane("currently equipped"), "OK");
		UiDriver.runLater("OMS.ModuleProtection(command:unprotect,moid:'" + slot + "')");
		// Answering Yes to the forced-switch question lets the unprotect proceed; the wait then
		// reads Protected as false.
		UiDriver.click(UiDriver.optionPane("forced switch"), "Yes");
		UiDriver.waitFor("unprotected", () -> Boolean.FALSE.equals(MgtUtil.getInstance().getAttribute(MOID.createMOID(slot), "Protected")));
	}

	@Test
	public void lagTableFullAndErpDeleteAsks() throws Exception {
		String root = "MOID[no.dravivio.im.tech.bridge.LAGRoot,LAGRoot," + NE;
		// After these two creates, a third is refused below, so the table is full at two LAGs.
		run("OMS.LAG(command:create,moid:'" + root + "')");
		run("OMS.LAG(command:create,moid:'" + root + "')");
		assertEquals(2, children(root, "no.dravivio.im.tech.bridge.LAG"));
		UiDriver.runLater("OMS.LAG(command:create,moid:'" + root + "')");
		UiDriver.click(UiDriver.optionPane("Maximum number of LAGs exceeded!"), "OK");

		String folder = "MOID[no.dravivio.im.tech.bridge.ERPFolder,ERPFolder," + NE;
		run("OMS.ERP(command:create,moid:'" + folder + "')");
		assertEquals(1, children(folder, "no.dravivio.im.tech.bridge.ERP"));
		UiDriver.runLater("OMS.ERP(command:delete,moid:'MOID[no.dravivio.im.tech.bridge.ERP,ERP-1," + NE + "')");
		// The delete asks first; OK confirms it, and the wait sees the ERP count drop to zero.
		UiDriver.click(UiDriver.optionPane("Delete ERP group?"), "OK");
		UiDriver.waitFor("ERP deleted", () -> children(folder, "no.dravivio.im.tech.bridge.ERP") == 0);
	}

	@Test
	public void connectPTRefusesAnUnsetAddressOrMissingTool() throws Exception {
		UiDriver.runLater("AUConnect.ConnectPT(type:PT6010,moid:'MOID[no.dravivio.im.tech.AU,AU-2," + NE + "')");
		UiDriver.click(UiDriver.optionPane("0.0.0.0 is an illegal IP address"), "OK");
		// PT2010 with a path that does not exist must show the missing-file pane; it is only
		// found, not answered.
		UiDriver.runLater("AUConnect.ConnectPT(type:PT2010,path:'/no/such/pt2010',moid:'MOID[no.dravivio.im.tech.AU,AU-1," + NE + "')");
		assertNotNull(UiDriver.optionPane("The file does not exist"));
	}
}
