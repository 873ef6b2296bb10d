package no.dravivio.client.appl.bugreport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import no.dravivio.client.gui.Client;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.PluginManager;
import no.dravivio.mgt.MOID;

/**
 * Example of the host's part for the bug-report modules that the bug-report tool loads: with
 * the element at an address (default 127.0.0.1) as current network element, it makes each
 * registered module gather its data in client mode, shows each module's view in a tab and saves
 * each module's file into a folder (default ../log).
 * Usage: BugReportExample [ip [folder]]
 */
public class BugReportExample {

	public static void main(String[] args) throws Exception {
		String ip = args.length > 0 ? args[0] : "127.0.0.1";
		File folder = new File(args.length > 1 ? args[1] : "../log");
		// The client and the management connection must be set up before any lookup.
		Client.preInit();
		MgtUtil.create();
		MOID ne = MgtUtil.getInstance().getMOIDWithIP(ip);
		if (ne == null) {
			System.err.println("No network element at " + ip);
			return;
		}
		// Modules in client mode work on this current element.
		MgtUtil.getInstance().setCurrentNe(ne);
		ArrayList modules = PluginManager.getInstance().getPluginContainer("BugReport", BugAdapter.class.getName(),
				null, null).getPlugins();
		Collections.sort(modules, new Comparator() {
			public int compare(Object a, Object b) {
				// Ascending getOrder; the subtraction holds while the difference of two orders
				// fits in an int.
				return ((BugAdapter) a).getOrder() - ((BugAdapter) b).getOrder();
			}
		});
		JTabbedPane tabs = new JTabbedPane();
		// Made first so each module's file can be written into it.
		folder.mkdirs();
		for (int i = 0; i < modules.size(); i++) {
			BugAdapter m = (BugAdapter) modules.get(i);
			m.setMode(BugAdapter.MODULE_CLIENT);
			// A module that is unsupported or gathered nothing gets no tab and no file.
			if (m.isSupported() && m.gatherData()) {
				tabs.addTab(m.getPluginId(), new JScrollPane(m.getUI()));
				File f = new File(folder, m.getFilename());
				OutputStream os = new FileOutputStream(f);
				try {
					m.save(os);
				} finally {
					os.close();
				}
				System.out.println(m.getPluginId() + " saved " + f.getPath());
			}
		}
		JFrame frame = new JFrame("Bug report");
		frame.getContentPane().add(tabs);
		// Closing the window ends the program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(500, 300);
		frame.setVisible(true);
	}
}
