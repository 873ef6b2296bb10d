/*
 * Builds a logon form from an ordered map of label to input component. The Logon button is enabled
 * only while no logon runs and callback.canLogon accepts the fields. A logon runs callback.logon
 * on a thread of its own, with the dialog as its IStatus. Status and progress calls from that
 * thread are queued onto the event thread.
 */
package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import no.dravivio.common.OrderedMap;
import no.dravivio.common.msg.AxxException;
import no.dravivio.common.msg.AxxRuntimeException;

import org.apache.log4j.Category;

/**
 * The logon window: a row for each entry of the map (the key is the label), a status text and
 * progress, and the Logon and Cancel buttons, which call the startup's callback. In automatic
 * mode the startup logs on by itself and only Cancel is shown.
 */
public class LogonDialog extends DesktopWindow implements IStatus, ActionListener, DocumentListener {

	private static Category log = Category.getInstance("LogonDialog");

	/**
	 * Maps each label to its input component, in row order. The same map goes to the callback,
	 * which reads the field values from it.
	 */
	private OrderedMap comps;

	private ILogonCallback callback;

	private boolean autoMode;

	private JLabel statusText = new JLabel(" ");

	private JProgressBar progress = new JProgressBar(0, 100);

	private JButton logonButton = new JButton("Logon");

	private JButton cancelButton = new JButton("Cancel");

	/**
	 * True from the start of a logon until it fails. While it is true, Logon and Enter do nothing.
	 */
	private boolean busy = false;

	private boolean initialized = false;

	public LogonDialog(OrderedMap comps, ILogonCallback callback, boolean autoMode) {
		this.comps = comps;
		this.callback = callback;
		this.autoMode = autoMode;
	}

	public void initUI() {
		if (initialized) {
			return;
		}
		initialized = true;
		setTitle("Logon - " + Client.startupId);
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		int row = 0;
		// row advances in the loop header, so each entry gets its own grid row. The label is
		// right-aligned in column 0, and the component is stretched across column 1.
		for (Iterator i = comps.keySet().iterator(); i.hasNext(); row++) {
			String label = (String) i.next();
			JComponent comp = (JComponent) comps.get(label);
			c.gridy = row;
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.EAST;
			// An empty key gives an empty label. Otherwise the key is trimmed and its first letter
			// upper-cased, so " user name" becomes "User name".
			fields.add(new JLabel(label.length() > 0 ? capitalize(label.trim()) : ""), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.WEST;
			fields.add(comp, c);
			listenTo(comp);
		}
		JPanel status = new JPanel(new BorderLayout(4, 4));
		status.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));
		status.add(statusText, BorderLayout.CENTER);
		status.add(progress, BorderLayout.SOUTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// In automatic mode the button is never added, and actionPerformed also ignores Enter, so
		// only the startup itself logs on.
		if (!autoMode) {
			buttons.add(logonButton);
		}
		buttons.add(cancelButton);
		logonButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel south = new JPanel(new BorderLayout());
		south.add(status, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(fields, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		updateButtons();
	}

	private static String capitalize(String s) {
		return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Only text components and editable combo boxes are watched. A change in any other component
	 * does not check canLogon again.
	 */
	private void listenTo(JComponent comp) {
		JTextComponent text = null;
		if (comp instanceof JTextComponent) {
			text = (JTextComponent) comp;
		} else if (comp instanceof JComboBox && ((JComboBox) comp).isEditable()) {
			text = (JTextComponent) ((JComboBox) comp).getEditor().getEditorComponent();
		}
		if (text != null) {
			text.getDocument().addDocumentListener(this);
			// Enter in a text field fires an action whose source is not cancelButton, so it is
			// handled like a Logon click.
			if (text instanceof javax.swing.JTextField) {
				((javax.swing.JTextField) text).addActionListener(this);
			}
		}
	}

	private void updateButtons() {
		logonButton.setEnabled(!busy && callback.canLogon(comps));
	}

	public void insertUpdate(DocumentEvent e) {
		updateButtons();
	}

	public void removeUpdate(DocumentEvent e) {
		updateButtons();
	}

	public void changedUpdate(DocumentEvent e) {
		updateButtons();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			callback.cancelLogon();
		} else if (!autoMode && !busy && callback.canLogon(comps)) {
			logon();
		}
	}

	/**
	 * Logs on in a thread of its own; a failure is shown and the fields can be changed and tried
	 * again.
	 */
	private void logon() {
		busy = true;
		updateButtons();
		setStatusText("Logging on...");
		new Thread("Logon") {
			public void run() {
				try {
					callback.logon(comps, LogonDialog.this);
					setStatusText("Logged on");
					// The window is disposed only on success; busy stays true.
					dispose();
				} catch (Throwable t) {
					log.error("Logon failed", t);
					final String msg = messageOf(t);
					// These calls run on the logon thread and only queue their updates. busy is
					// reset in a later queued task, so the Logon button comes back only after the
					// failure status is shown.
					setStatusText("Logon failed");
					setStatusProgress(0);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							busy = false;
							updateButtons();
							JOptionPane.showMessageDialog(getContentPane(), msg, "Logon failed", JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Prefers the text of the Msg carried by the client's own exceptions, then the exception
	 * message, then toString.
	 */
	private static String messageOf(Throwable t) {
		if (t instanceof AxxException && ((AxxException) t).getMsg() != null) {
			return ((AxxException) t).getMsg().getMsg();
		} else if (t instanceof AxxRuntimeException && ((AxxRuntimeException) t).getMsg() != null) {
			return ((AxxRuntimeException) t).getMsg().getMsg();
		}
		return t.getMessage() != null ? t.getMessage() : t.toString();
	}

	public void setStatusText(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusText.setText(text);
			}
		});
	}

	public void setStatusProgress(final int value) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// -2 starts the indeterminate animation. Other negative values stop it and keep
				// the last value, while 0 to 100 set the value.
				progress.setIndeterminate(value == -2);
				if (value >= 0) {
					progress.setValue(value);
				}
			}
		});
	}
}
