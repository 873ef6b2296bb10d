package no.dravivio.client.startup;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.Client;

/**
 * Example of the host's part for the tray icons that a server process loads: it creates the
 * management server's and the trap distributor's icons and shows each with its product name
 * and a Shutdown button, which does what the icon's Shutdown menu entry does.
 */
public class TrayIconExample {

	public static void main(String[] args) {
		// Called before any icon is made and asked for its name and image.
		Client.preInit();
		AbstractTrayIcon[] icons = {new ServerTrayIcon(), new TrapdistrTrayIcon()};
		// Rows are added as needed; each row holds an icon's label and its button, with 8 pixel
		// gaps.
		JPanel panel = new JPanel(new GridLayout(0, 2, 8, 8));
		for (int i = 0; i < icons.length; i++) {
			// Final copies so the button's listener acts on this row's icon and label.
			final AbstractTrayIcon icon = icons[i];
			final JLabel label = new JLabel(icon.getProductName(), icon.getIcon(), JLabel.LEFT);
			label.setToolTipText(icon.getClass().getName());
			JButton shutdown = new JButton("Shutdown");
			shutdown.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Runs the same listener as the tray's Shutdown entry.
					icon.getShutdownListener().actionPerformed(e);
					// The label changes only when the icon's shutdown has set status 4; otherwise
					// it stays as it is.
					if (icon.getStatus() == 4) {
						label.setText(icon.getProductName() + " - shutting down");
						// Repacks the frame because the longer text needs more width.
						SwingUtilities.getWindowAncestor(label).pack();
					}
				}
			});
			panel.add(label);
			panel.add(shutdown);
		}
		JFrame frame = new JFrame("Tray icons");
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
