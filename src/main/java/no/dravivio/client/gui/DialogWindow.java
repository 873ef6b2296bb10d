package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.common.Env;

/**
 * A dialog window: an optional icon and message text at the top, the components that the
 * subclass adds (setLayout and add go to that area), and the OK, Apply and Cancel buttons.
 * OK calls ok() (by default apply()) and closes the dialog when it returns true; Apply calls
 * apply(); Cancel and the window's close box call cancel() and close it when that returns true.
 * The content is made when the dialog is first shown (initUI runs then, unless it already added
 * components).
 */
public class DialogWindow extends DesktopWindow {

	/**
	 * Subclasses reach the OK button directly; DialogFrame also makes it the default button, so
	 * Enter triggers OK.
	 */
	protected JButton ok = new JButton("OK");

	private JButton apply = new JButton("Apply");

	private JButton cancel = new JButton("Cancel");

	private JLabel iconLabel = new JLabel();

	private AxxMultilineLabel textLabel = new AxxMultilineLabel();

	private JPanel panel = new JPanel(new BorderLayout());

	private DesktopWindow parent;

	private boolean modal;

	/**
	 * Set on the first setVisible(true), so the head, content and button rows are added to the
	 * content pane only once.
	 */
	private boolean built;

	private boolean ignoreSizeConfig;

	public DialogWindow() {
		// No title, no parent and not modal.
		this("", null, false);
	}

	/**
	 * @param parent the window the dialog belongs to (its application context is shared), or null
	 * @param modal whether the dialog blocks the other windows while it is shown
	 */
	public DialogWindow(String title, DesktopWindow parent, boolean modal) {
		this.parent = parent;
		this.modal = modal;
		setTitle(title);
		// DialogFrame's constructor reads this dialog's modal flag, parent and OK button, so those
		// must be set before the frame is made.
		setFrameType(DialogFrame.class);
		if (parent != null) {
			setApplicationContext(parent.getApplicationContext());
		}
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ok()) {
					close();
				}
			}
		});
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The Cancel button goes through windowClosing, so it and the close box take the
				// same path through cancel().
				windowClosing();
			}
		});
		// Apply starts disabled until a subclass reports a change.
		setModified(false);
		// Hidden until setText gives a non-empty message, so an empty head takes no space.
		textLabel.setVisible(false);
	}

	public JButton getOKButton() {
		return ok;
	}

	public JButton getApplyButton() {
		return apply;
	}

	public JButton getCancelButton() {
		return cancel;
	}

	/**
	 * The buttons shown: 1 OK, 2 OK and Cancel, 3 (the default) OK, Apply and Cancel.
	 */
	public void setButtons(int count) {
		// OK is never hidden here; any count of 1 or less shows OK alone.
		cancel.setVisible(count >= 2);
		apply.setVisible(count >= 3);
	}

	/**
	 * Whether there are changes to apply; Apply is enabled only then.
	 */
	public void setModified(boolean modified) {
		apply.setEnabled(modified);
	}

	public void setIcon(ImageIcon icon) {
		iconLabel.setIcon(icon);
	}

	/**
	 * The message at the top of the dialog; line breaks start new lines.
	 */
	public void setText(String text) {
		textLabel.setText(text);
		textLabel.setVisible(text != null && text.length() > 0);
	}

	/**
	 * The space around the added components.
	 */
	public void setInsets(Insets insets) {
		panel.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
	}

	/**
	 * Keeps the size set by the dialog itself instead of a stored window size (setConfig).
	 */
	public void setIgnoreSizeConfig(boolean ignore) {
		ignoreSizeConfig = ignore;
	}

	public void setConfig(Env env) {
		// The whole superclass setConfig is skipped, not only the size.
		if (!ignoreSizeConfig) {
			super.setConfig(env);
		}
	}

	/**
	 * setLayout, add and remove go to the centre panel, not the content pane, which holds the
	 * head, the panel and the buttons.
	 */
	public void setLayout(LayoutManager layout) {
		panel.setLayout(layout);
	}

	public Component add(Component c) {
		return panel.add(c);
	}

	public void add(Component c, Object constraints) {
		panel.add(c, constraints);
	}

	public void remove(Component c) {
		panel.remove(c);
	}

	/**
	 * Called by OK; the dialog closes when it returns true. By default it applies.
	 */
	public boolean ok() {
		return apply();
	}

	/**
	 * Called by Apply (and by OK); returns whether the changes were applied.
	 */
	public boolean apply() {
		// Clears the modified state, so an override that does not call this must disable Apply
		// itself.
		setModified(false);
		return true;
	}

	/**
	 * Called by Cancel and the close box; the dialog closes when it returns true.
	 */
	public boolean cancel() {
		return true;
	}

	public void windowClosing() {
		if (cancel()) {
			close();
		}
	}

	private void close() {
		// Calls the superclass directly; calling windowClosing here would ask cancel() again.
		super.windowClosing();
	}

	public void setVisible(boolean visible) {
		if (visible && !built) {
			built = true;
			// initUI runs only when the subclass has not filled the panel already, e.g. in its
			// constructor.
			if (panel.getComponentCount() == 0) {
				initUI();
			}
			JPanel head = new JPanel(new BorderLayout(10, 0));
			head.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			head.add(iconLabel, BorderLayout.WEST);
			head.add(textLabel, BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(ok);
			buttons.add(apply);
			buttons.add(cancel);
			getContentPane().add(head, BorderLayout.NORTH);
			getContentPane().add(panel, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
		}
		super.setVisible(visible);
	}

	/**
	 * The dialog that shows a DialogWindow, owned by the parent's window and modal as asked.
	 */
	static class DialogFrame extends JDialog {

		public DialogFrame(DesktopWindow window) {
			super(owner(window), window.getTitle());
			DialogWindow dw = (DialogWindow) window;
			setModal(dw.modal);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(window.getContentPane(), BorderLayout.CENTER);
			// Enter anywhere in the dialog presses OK.
			getRootPane().setDefaultButton(dw.ok);
		}

		/**
		 * Owned by the parent's frame when it has one, else by the desktop frame, else by nothing.
		 */
		private static Window owner(DesktopWindow window) {
			DesktopWindow parent = ((DialogWindow) window).parent;
			if (parent != null && parent.getFrame() != null) {
				return parent.getFrame();
			}
			return Desktop.getInstance() == null ? null : Desktop.getInstance().getFrame();
		}
	}
}
