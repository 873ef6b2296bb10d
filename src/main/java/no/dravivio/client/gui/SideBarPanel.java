package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A page with a header (large icon, title and a description) over the content added to it.
 */
public class SideBarPanel extends JPanel {

	private JLabel title = new JLabel();

	private JTextArea description = new JTextArea();

	private JPanel content = new JPanel(new BorderLayout());

	public SideBarPanel() {
		super(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout(10, 4));
		header.setOpaque(false);
		header.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 16f));
		description.setEditable(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		// Not opaque, so the white background of the panel shows through.
		description.setOpaque(false);
		// Not focusable, so tabbing skips the read-only description.
		description.setFocusable(false);
		header.add(title, BorderLayout.NORTH);
		header.add(description, BorderLayout.CENTER);
		content.setOpaque(false);
		content.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		// super.add, because add is overridden to put components into the content panel.
		super.add(header, BorderLayout.NORTH);
		super.add(content, BorderLayout.CENTER);
		// Header and content are not opaque, so this white is the background of the whole page.
		setBackground(Color.white);
	}

	/** Sets the title; a "$KEY" text is translated. */
	public void setTitle(String text) {
		title.setText(no.dravivio.common.lang.TranslationManager.getInstance().getString(text));
	}

	public void setIcon(Icon icon) {
		title.setIcon(icon);
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	/**
	 * Adds to the content under the header.
	 */
	public Component add(Component c) {
		return content.add(c);
	}
}
