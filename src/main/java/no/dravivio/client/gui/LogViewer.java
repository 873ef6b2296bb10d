/*
 * Shows the end of the client log in a read-only text area, rereading the file on every show. It
 * reads at most MAX_BYTES and scrolls to the last line.
 */
package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the end of the client's log file (../log/client.log), read again each time it is shown.
 */
public class LogViewer extends DesktopWindow {

	static final String LOG_FILE = "../log/client.log";

	private static final int MAX_BYTES = 200000;

	private JTextArea text = new JTextArea();

	public void initUI() {
		text.setEditable(false);
		text.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
		setLayout(new BorderLayout());
		add(new JScrollPane(text), BorderLayout.CENTER);
		setTitle("Log - " + new File(LOG_FILE).getAbsolutePath());
		setSize(700, 400);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			text.setText(readLog());
			text.setCaretPosition(text.getDocument().getLength());
		}
		super.setVisible(visible);
	}

	private static String readLog() {
		try {
			RandomAccessFile f = new RandomAccessFile(LOG_FILE, "r");
			try {
				// A 250000 byte file starts at 50000 and gives its last 200000 bytes. A 120000
				// byte file starts at 0 and is read whole.
				long start = Math.max(0, f.length() - MAX_BYTES);
				byte[] b = new byte[(int) (f.length() - start)];
				f.seek(start);
				f.readFully(b);
				return new String(b);
			} finally {
				f.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file shows this error text in the area.
			return "No log: " + e.getMessage();
		}
	}
}
