package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.common.Env;
import no.dravivio.common.ICleanUp;

/**
 * The main window of the client (application "Desktop"): it shows the system and the current
 * network element, and has a menu entry for each application, which runs the application's
 * command for the current network element.
 */
public class Desktop extends DesktopWindow {

	private static Desktop instance;

	private ArrayList cleanUps = new ArrayList();

	private JPanel info = new JPanel(new GridLayout(0, 2, 8, 4));

	public Desktop() {
		// The last Desktop made. ClientUtil.exit runs its clean-ups only when there is one.
		instance = this;
	}

	public static Desktop getInstance() {
		return instance;
	}

	public void initUI() {
		info.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		// Fills the info labels before the panel is laid out.
		showNe();
		setLayout(new BorderLayout());
		add(info, BorderLayout.NORTH);

		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.setMnemonic('F');
		file.add(commandItem("Exit", "OldDesktop.Close()"));
		bar.add(file);
		JMenu apps = new JMenu("Applications");
		apps.setMnemonic('A');
		ArrayList entries = ApplicationManager.getInstance().getMenuEntries();
		for (int i = 0; i < entries.size(); i++) {
			String[] entry = (String[]) entries.get(i);
			// entry[0] is the application, entry[1] the menu text and entry[2] the command. An
			// empty command runs "<entry[0]>.Run()".
			apps.add(commandItem(entry[1], entry[2].length() > 0 ? entry[2] : entry[0] + ".Run()"));
		}
		bar.add(apps);
		JMenu help = new JMenu("Help");
		JMenuItem readme = new JMenuItem("Readme");
		readme.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The readme is named after the startup id: startup "Lab" opens "Lab_README.TXT".
				InfoDialog.show("Readme", Client.startupId + "_README.TXT", false, Desktop.this);
			}
		});
		help.add(readme);
		help.add(commandItem("Show log", "LogViewer.Run(views:single,onClose:hide)"));
		bar.add(help);
		setJMenuBar(bar);
		addStatusbar(new Statusbar("Desktop"));
		setSize(640, 420);
	}

	/**
	 * Shows the system and the current network element (Env EQUIPMENT.ID, TYPE and IP) in the
	 * title and the labels; a Reconnect shows its element again.
	 */
	public void showNe() {
		Env env = Env.getInstance();
		String system = env.getString("SYSTEM.NAME", "");
		// The element's id is added only when EQUIPMENT.ID is set, e.g. "Sys - NE1".
		setTitle(system + (env.getObject("EQUIPMENT.ID") != null ? " - " + env.getString("EQUIPMENT.ID") : ""));
		// Emptied first, so calling this again replaces the labels instead of adding more.
		info.removeAll();
		// The version is read under "<system>.VERSION": system "Sys" reads "Sys.VERSION".
		addInfo(info, "System", system + " " + env.getString(system + ".VERSION", ""));
		addInfo(info, "Network element", env.getString("EQUIPMENT.ID", ""));
		addInfo(info, "Equipment type", env.getString("EQUIPMENT.TYPE", ""));
		addInfo(info, "Address", env.getString("EQUIPMENT.IP", ""));
		info.revalidate();
	}

	private static void addInfo(JPanel info, String label, String value) {
		info.add(new JLabel(label + ":"));
		info.add(new JLabel(value));
	}

	/**
	 * A menu item that runs a command; %KEY% in it is taken from the client's settings, such as
	 * %EQUIPMENT.MOID% for the current network element.
	 */
	private JMenuItem commandItem(String text, final String command) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs with the context at the moment of the click, so it follows the current
				// element.
				AxxResult r = CommandManager.getInstance().execute(command, ApplicationManager.getInstance().getContext());
				// A null result is not taken as an error.
				if (r != null && r.isError()) {
					showErrorDialog("Unable to run " + command + "\nSee the log for details.");
				}
			}
		});
		return item;
	}

	public void addCleanUp(ICleanUp cleanUp) {
		cleanUps.add(cleanUp);
	}

	/**
	 * Runs the clean-ups, each once.
	 */
	void cleanUp() {
		// Each clean-up is removed before it runs, so it never runs twice. One that throws stops
		// the loop and leaves the rest for the next call.
		while (!cleanUps.isEmpty()) {
			((ICleanUp) cleanUps.remove(0)).cleanUp();
		}
	}
}
