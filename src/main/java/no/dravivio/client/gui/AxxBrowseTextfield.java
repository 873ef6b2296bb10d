package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

/**
 * A text field for a file or folder path with a button that picks it in a file chooser. The
 * action listeners hear of every change of the path, typed or picked.
 */
public class AxxBrowseTextfield extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextField field = new JTextField();
	private JButton browse = new JButton("...");
	private EventListenerList listeners = new EventListenerList();
	private String startDir;
	private boolean dirsOnly;
	private FileFilter[] filters = new FileFilter[0];

	public AxxBrowseTextfield() {
		this(null, false);
	}

	/** @param startDir the folder the chooser opens in */
	public AxxBrowseTextfield(String startDir) {
		this(startDir, false);
	}

	/** @param dirsOnly pick folders rather than files */
	public AxxBrowseTextfield(String startDir, boolean dirsOnly) {
		// 2 px gap between field and button.
		super(new BorderLayout(2, 0));
		this.startDir = startDir;
		this.dirsOnly = dirsOnly;
		browse.setMargin(new java.awt.Insets(0, 4, 0, 4));
		browse.setPreferredSize(new Dimension(24, 20));
		add(field, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
		// Both typing and browse() go through the document, so listeners hear either. setText may
		// fire twice, removal first. changedUpdate reports attribute changes only.
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				fireActionPerformed();
			}

			public void removeUpdate(DocumentEvent e) {
				fireActionPerformed();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});
	}

	private void browse() {
		String current = field.getText();
		// The chooser opens at the typed path, else at startDir. When both are empty or null, it
		// opens at the user's default folder.
		JFileChooser fc = new JFileChooser(current.length() > 0 ? current : startDir);
		fc.setFileSelectionMode(dirsOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		for (int i = 0; i < filters.length; i++) {
			fc.addChoosableFileFilter(filters[i]);
		}
		// With filters, the first one is preselected; without, the chooser shows all files.
		if (filters.length > 0) {
			fc.setFileFilter(filters[0]);
		}
		// Cancel leaves the field unchanged.
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			field.setText(f.getAbsolutePath());
		}
	}

	/** The only filter of the chooser; null: all files. */
	public void setFilter(FileFilter filter) {
		// This replaces any filters set before.
		filters = filter == null ? new FileFilter[0] : new FileFilter[] {filter};
	}

	/** The filters of the chooser, the first one chosen. */
	public void setFilters(FileFilter[] filters) {
		this.filters = filters == null ? new FileFilter[0] : filters;
	}

	public void setStartDir(String dir) {
		startDir = dir;
	}

	public String getText() {
		return field.getText();
	}

	public void setText(String text) {
		field.setText(text);
	}

	public void setEnabled(boolean enabled) {
		// The panel's own flag does not reach its children, so field and button are set too.
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		browse.setEnabled(enabled);
	}

	public void addActionListener(ActionListener l) {
		listeners.add(ActionListener.class, l);
	}

	private void fireActionPerformed() {
		// The event's command string is the current path.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, field.getText());
		ActionListener[] ls = listeners.getListeners(ActionListener.class);
		for (int i = 0; i < ls.length; i++) {
			ls[i].actionPerformed(e);
		}
	}
}
