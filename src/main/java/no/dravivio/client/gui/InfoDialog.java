package no.dravivio.client.gui;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;


import org.apache.log4j.Category;

/**
 * Shows a text file of the configuration folder in a dialog that does not block.
 */
public class InfoDialog {

	/**
	 * @param file the file name in Client.configRoot
	 * @param onlyIfFound when true a missing file shows nothing, else an error
	 */
	public static void show(String title, String file, boolean onlyIfFound, DesktopWindow parent) {
		// Joined by plain concatenation, so configRoot must end with a separator.
		File f = new File(Client.configRoot + file);
		if (!f.exists()) {
			if (!onlyIfFound) {
				JOptionPane.showMessageDialog(parent == null ? null : parent.getContentPane(), "File not found: " + f, title, JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		try {
			// The bytes are decoded with the platform's default character set.
			JTextArea text = new JTextArea(new String(java.nio.file.Files.readAllBytes(f.toPath())));
			text.setEditable(false);
			text.setFont(DesktopWindow.getFont());
			JScrollPane sp = new JScrollPane(text);
			sp.setPreferredSize(new Dimension(500, 300));
			JOptionPane pane = new JOptionPane(sp, JOptionPane.INFORMATION_MESSAGE);
			javax.swing.JDialog d = pane.createDialog(parent == null ? null : parent.getContentPane(), title);
			// Not modal, so show returns at once and the text stays open while the user works on.
			d.setModal(false);
			d.setVisible(true);
		} catch (IOException e) {
			// A read error is only logged; the user sees nothing.
			Category.getInstance("InfoDialog").error("Unable to read " + f, e);
		}
	}
}
