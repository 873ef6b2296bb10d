package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The window shown while the client starts; it closes when the first window of the client is up.
 */
public class SplashScreen {

	private static JWindow splash;

	public static synchronized void show(String text) {
		// Only one splash at a time, and none when headless, where creating a JWindow throws
		// HeadlessException.
		if (splash == null && !java.awt.GraphicsEnvironment.isHeadless()) {
			splash = new JWindow();
			JLabel label = new JLabel(text, SwingConstants.CENTER);
			label.setFont(new Font("Dialog", Font.BOLD, 18));
			label.setBorder(BorderFactory.createEtchedBorder());
			splash.getContentPane().add(label, BorderLayout.CENTER);
			splash.setSize(320, 120);
			splash.setLocationRelativeTo(null);
			splash.setVisible(true);
		}
	}

	/**
	 * Sets the window that is now up, which ends the splash screen.
	 */
	public static synchronized void setComponent(DesktopWindow window) {
		// Safe to call repeatedly or with no splash shown; a null window only ends the splash.
		if (splash != null) {
			splash.dispose();
			splash = null;
		}
		if (window != null) {
			window.toFront();
		}
	}
}
