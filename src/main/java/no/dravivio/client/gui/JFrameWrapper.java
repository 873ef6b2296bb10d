package no.dravivio.client.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * The frame that holds a DesktopWindow shown as a top-level window.
 */
public class JFrameWrapper extends JFrame {

	public JFrameWrapper(DesktopWindow window) {
		getContentPane().setLayout(new BorderLayout());
		// The window's content pane moves into this frame.
		getContentPane().add(window.getContentPane(), BorderLayout.CENTER);
	}
}
