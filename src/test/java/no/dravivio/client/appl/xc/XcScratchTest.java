package no.dravivio.client.appl.xc;

import java.awt.Component;
import java.awt.Window;
import javax.swing.*;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;
import org.junit.Test;

/** scratch */
public class XcScratchTest {
	static void wins(String tag) throws Exception {
		Thread.sleep(2500);
		for (Window w : Window.getWindows()) if (w.isShowing()) System.err.println("DBG " + tag + " WIN " + w.getClass().getSimpleName() + " '" + (w instanceof JFrame ? ((JFrame) w).getTitle() : w instanceof JDialog ? ((JDialog) w).getTitle() : "") + "' labels=" + UiDriver.labels(w).replace('\n', '|'));
	}
	static void menu(Window win, String text) throws Exception {
		for (Component c : UiDriver.all(win)) if (c instanceof JMenu) for (Component m : ((JMenu) c).getMenuComponents())
			if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText())) { System.err.println("DBG menu " + text + " enabled=" + m.isEnabled()); SwingUtilities.invokeAndWait(((JMenuItem) m)::doClick); return; }
		System.err.println("DBG no menu " + text);
	}
	@Test
	public void scratch() throws Exception {
		UiDriver.logOn();
		UiDriver.runLater("CrossConnects.Run()");
		final Window win = UiDriver.window("Cross-connects");
		for (Component c : UiDriver.all(win)) if (c instanceof JMenu) { JMenu mm=(JMenu)c; StringBuilder sb=new StringBuilder(); for (Component m: mm.getMenuComponents()) if (m instanceof JMenuItem) sb.append(((JMenuItem)m).getText()).append(m.isEnabled()?"+":"-").append(","); System.err.println("DBG MENU "+mm.getText()+": "+sb); }
		final XcSearchPanel search = CrossConnectsTest.find(win, XcSearchPanel.class);
		UiDriver.click(search, "Search");
		final AxxTable t = UiDriver.waitFor("XC", () -> { AxxTable x = CrossConnectsTest.xcTable(win); return x.getRowCount() == 1 ? x : null; });
		for (Component c : UiDriver.all(win)) if (c instanceof JMenu) { JMenu mm=(JMenu)c; StringBuilder sb=new StringBuilder(); for (Component m: mm.getMenuComponents()) if (m instanceof JMenuItem) sb.append(((JMenuItem)m).getText()).append(m.isEnabled()?"+":"-").append(","); System.err.println("DBG MENU2 "+mm.getText()+": "+sb); }
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		Thread.sleep(1000);
		for (Component c : UiDriver.all(win)) if (c instanceof JMenu) { JMenu mm=(JMenu)c; StringBuilder sb=new StringBuilder(); for (Component m: mm.getMenuComponents()) if (m instanceof JMenuItem) sb.append(((JMenuItem)m).getText()).append(m.isEnabled()?"+":"-").append(","); System.err.println("DBG MENU3 "+mm.getText()+": "+sb); }
		for (String s : new String[0]) { try { menu(win, s); wins(s); } catch (Throwable e) { e.printStackTrace(); } }
		String[] acts = {"Select All", "Invert Selection", "Clear Selection", "Cell Selection"};
		for (String s : acts) { try { SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0)); menu(win, s); Thread.sleep(1500); System.err.println("DBG after " + s + " rows=" + t.getRowCount() + " sel=" + t.getSelectedRowCount() + " row0=" + (t.getRowCount()>0?((no.dravivio.client.gui.table.AxxTableModel)t.getModel()).getRow(0):null)); } catch (Throwable e) { e.printStackTrace(); } }
		for (String id : new String[0]) { try { SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0)); Thread.sleep(800);
			boolean found=false; for (Component c : UiDriver.all(win)) if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof no.dravivio.client.gui.action.AxxAction && id.equals(((no.dravivio.client.gui.action.AxxAction) ((AbstractButton) c).getAction()).getId())) { found=true; System.err.println("DBG btn " + id + " enabled=" + c.isEnabled()); final AbstractButton b=(AbstractButton)c; SwingUtilities.invokeAndWait(b::doClick); break; }
			if(!found) System.err.println("DBG no button "+id); wins(id); System.err.println("DBG after " + id + " rows=" + t.getRowCount()+ " sel=" + t.getSelectedRowCount()); } catch (Throwable e) { e.printStackTrace(); } }
		final JComboBox types = UiDriver.all(search).stream().filter(c -> c instanceof JComboBox).map(c -> (JComboBox) c).filter(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer).findFirst().get();
		SwingUtilities.invokeAndWait(() -> types.setSelectedItem(Integer.valueOf(1)));
		Thread.sleep(500);
		UiDriver.click(search, "Search");
		Thread.sleep(3000);
		final no.dravivio.client.gui.AxxTabScrollBar tabs = UiDriver.waitFor("tabs", () -> { for (Component c : UiDriver.all(win)) if (c instanceof no.dravivio.client.gui.AxxTabScrollBar && c.isShowing() && java.util.Arrays.asList(((no.dravivio.client.gui.AxxTabScrollBar) c).getPageNames()).contains("Vc12")) return (no.dravivio.client.gui.AxxTabScrollBar) c; return null; });
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedName("Vc12"));
		Thread.sleep(3000);
		for (Component c : UiDriver.all(win)) if (c instanceof AxxTable && c.isShowing()) System.err.println("DBG table rows=" + ((AxxTable) c).getRowCount() + " in " + SwingUtilities.getAncestorOfClass(no.dravivio.client.gui.newxc.XcFreeList.class, c) );
		final AxxTable bt = CrossConnectsTest.xcTable(win);
		AxxTable free = null; for (Component c : UiDriver.all(win)) if (c instanceof no.dravivio.client.gui.newxc.XcFreeList) free = ((no.dravivio.client.gui.newxc.XcFreeList) c).getTable();
		final AxxTable ff = free;
		System.err.println("DBG bc rows=" + bt.getRowCount() + " free=" + ff.getRowCount() + (bt.getRowCount()>0? " row0=" + ((no.dravivio.client.gui.table.AxxTableModel)bt.getModel()).getRow(0):""));
		SwingUtilities.invokeAndWait(() -> { bt.setRowSelectionInterval(0, 0); if (ff.getRowCount()>0) ff.setRowSelectionInterval(0, 0); });
		Thread.sleep(1000);
		for (String id : new String[]{"Sncp"}) { try { SwingUtilities.invokeAndWait(() -> bt.setRowSelectionInterval(0, 0)); Thread.sleep(800);
			for (Component c : UiDriver.all(win)) if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof no.dravivio.client.gui.action.AxxAction && id.equals(((no.dravivio.client.gui.action.AxxAction) ((AbstractButton) c).getAction()).getId())) { System.err.println("DBG bc btn " + id + " enabled=" + c.isEnabled()); final AbstractButton b=(AbstractButton)c; SwingUtilities.invokeAndWait(b::doClick); break; }
			wins("bc"+id); } catch (Throwable e) { e.printStackTrace(); } }
	}
}
