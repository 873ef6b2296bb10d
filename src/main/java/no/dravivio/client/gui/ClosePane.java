package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A pane with a title bar over its content: the title shows whether the pane has the focus, and
 * its close button hides the pane.
 */
public class ClosePane extends JPanel {

	private JPanel titleBar = new JPanel(new BorderLayout());

	private JLabel title = new JLabel();

	private JButton close = new JButton("x");

	private Component focusable;

	public ClosePane(String text, Component content) {
		super(new BorderLayout());
		title.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		close.setMargin(new Insets(0, 3, 0, 3));
		// Clicking the close button leaves the focus where it was.
		close.setFocusable(false);
		close.setToolTipText("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only hides the pane. It and its content stay and can be shown again with
				// setVisible(true).
				setVisible(false);
			}
		});
		titleBar.add(title, BorderLayout.CENTER);
		titleBar.add(close, BorderLayout.EAST);
		// Without a focusable component set, a click on the title does nothing.
		titleBar.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (focusable != null) {
					focusable.requestFocusInWindow();
				}
			}
		});
		add(titleBar, BorderLayout.NORTH);
		// With no content, the pane is just its title bar.
		if (content != null) {
			add(content, BorderLayout.CENTER);
		}
		setText(text);
		// Starts inactive. The pane does not follow the focus itself; its owner must call
		// setFocus.
		setFocus(false);
	}

	public JButton getCloseButton() {
		return close;
	}

	public Component getTitleComponent() {
		return titleBar;
	}

	public void setText(String text) {
		title.setText(text);
	}

	/**
	 * Shows the title as active (the pane's content has the focus) or not.
	 */
	public void setFocus(boolean focus) {
		titleBar.setBackground(focus ? SystemColor.activeCaption : SystemColor.inactiveCaption);
		title.setForeground(focus ? SystemColor.activeCaptionText : SystemColor.inactiveCaptionText);
	}

	/**
	 * The component that gets the focus when the title is clicked.
	 */
	public void setFocusableComponent(Component c) {
		focusable = c;
	}
}
