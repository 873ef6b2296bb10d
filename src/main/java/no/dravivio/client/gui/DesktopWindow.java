package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import no.dravivio.common.Env;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.lang.TranslationManager;

/**
 * An application window: a content panel that subclasses fill in initUI, and the window that
 * shows it (a frame or a dialog, after the frame type), made when it is first shown, with the
 * toolbars and the status bar placed around the content.
 */
public class DesktopWindow implements IStatusFeedback {

	/**
	 * These are Swing's own values, so callers may pass either set.
	 */
	public static final int EXIT_ON_CLOSE = JFrame.EXIT_ON_CLOSE;
	public static final int DISPOSE_ON_CLOSE = WindowConstants.DISPOSE_ON_CLOSE;
	public static final int HIDE_ON_CLOSE = WindowConstants.HIDE_ON_CLOSE;

	private static Font font = new Font("Dialog", Font.PLAIN, 12);

	protected ApplicationContext appContext;

	private String id;

	private Class frameType = JFrameWrapper.class;

	/**
	 * Null until the window is first shown and again after dispose; the next setVisible(true)
	 * builds a new one.
	 */
	private Window frame;

	private String title = "";

	/**
	 * Kept for the frame made later; null means the frame is packed.
	 */
	private Dimension size;

	private int closeOperation = DISPOSE_ON_CLOSE;

	private Statusbar statusbar;

	private ArrayList toolbars = new ArrayList();

	private ArrayList windowCleanUps = new ArrayList();

	private Component appFocus;

	private JPanel content = new JPanel(new BorderLayout());

	private JMenuBar menuBar;

	private ImageIcon captionIcon;

	/** Whether setVisible has looked for the window's registered context. */
	private boolean attached;

	public DesktopWindow() {
		// Lets getDesktopWindow find this window from any component inside content.
		content.putClientProperty(DesktopWindow.class, this);
		String cn = getClass().getName();
		// Defaults to the simple class name, as in Client.runApplication: "a.b.LogViewer" gives
		// "LogViewer".
		id = cn.substring(cn.lastIndexOf('.') + 1);
	}

	/**
	 * The font the windows use.
	 */
	public static Font getFont() {
		return font;
	}

	/**
	 * The DesktopWindow that holds a component, or null.
	 */
	public static DesktopWindow getDesktopWindow(Component c) {
		// For a frame or dialog, the search starts at its content pane.
		if (c instanceof JFrame) {
			c = ((JFrame) c).getContentPane();
		} else if (c instanceof JDialog) {
			c = ((JDialog) c).getContentPane();
		}
		for (; c != null; c = c.getParent()) {
			if (c instanceof JComponent) {
				Object dw = ((JComponent) c).getClientProperty(DesktopWindow.class);
				if (dw != null) {
					return (DesktopWindow) dw;
				}
				// The search climbs away from the content. So a top-level component (no parent, or
				// inside a layered pane) also checks its first child, which holds the property
				// when it is the content panel.
				if ((c.getParent() == null || c.getParent() instanceof JLayeredPane) && ((JComponent) c).getComponentCount() > 0
						&& ((JComponent) c).getComponent(0) instanceof JComponent) {
					dw = ((JComponent) ((JComponent) c).getComponent(0)).getClientProperty(DesktopWindow.class);
					if (dw != null) {
						return (DesktopWindow) dw;
					}
				}
			}
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ApplicationContext getApplicationContext() {
		return appContext;
	}

	public void setApplicationContext(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * Builds the content; called once before the window is first shown.
	 */
	public void initUI() {
	}

	/**
	 * Reads the window's settings; called after initUI.
	 */
	public void initConfig() {
	}

	/**
	 * "frame" or "dialog".
	 */
	public void setFrameType(String type) {
		// Anything but "dialog" (case ignored), null included, gives a frame.
		setFrameType("dialog".equalsIgnoreCase(type) ? JDialogWrapper.class : JFrameWrapper.class);
	}

	public void setFrameType(Class type) {
		frameType = type;
	}

	public Window getFrame() {
		return frame;
	}

	/**
	 * The panel that holds the window's content.
	 */
	public Container getContentPane() {
		return content;
	}

	public void setLayout(LayoutManager layout) {
		content.setLayout(layout);
	}

	public Component add(Component c) {
		return content.add(c);
	}

	public void add(Component c, Object constraints) {
		content.add(c, constraints);
	}

	public void remove(Component c) {
		content.remove(c);
	}

	public void validate() {
		// Lays out the content only, not the frame around it.
		content.revalidate();
	}

	public void repaint() {
		content.repaint();
	}

	public void setCursor(Cursor cursor) {
		content.setCursor(cursor);
	}

	public void toFront() {
		if (frame != null) {
			frame.toFront();
		}
	}

	public void setTitle(String title) {
		// Kept so createFrame can apply it; windows of other types do not show it.
		this.title = title;
		if (frame instanceof JFrame) {
			((JFrame) frame).setTitle(title);
		} else if (frame instanceof JDialog) {
			((JDialog) frame).setTitle(title);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setSize(int width, int height) {
		size = new Dimension(width, height);
		if (frame != null) {
			frame.setSize(size);
		}
	}

	public void setSize(Dimension size) {
		setSize(size.width, size.height);
	}

	/**
	 * The window's settings to keep: its size.
	 */
	public Env getConfig() {
		Env env = new Env();
		// Before the window is shown this is the size set; after, the frame's real size.
		Dimension d = frame != null ? frame.getSize() : size;
		if (d != null) {
			env.set("Width", new Integer(d.width));
			env.set("Height", new Integer(d.height));
		}
		return env;
	}

	/**
	 * Applies settings that getConfig made.
	 */
	public void setConfig(Env env) {
		// A missing, zero or negative width or height leaves the size as it is.
		if (env != null && env.getInt("Width", 0) > 0 && env.getInt("Height", 0) > 0) {
			setSize(env.getInt("Width", 0), env.getInt("Height", 0));
		}
	}

	/**
	 * The icon in the window's title bar.
	 */
	public void setCaptionIcon(ImageIcon icon) {
		captionIcon = icon;
		// A null icon leaves the frame's icon unchanged.
		if (frame != null && icon != null) {
			frame.setIconImage(icon.getImage());
		}
	}

	/**
	 * Sets a cursor by its type (java.awt.Cursor.WAIT_CURSOR...).
	 */
	public void setCursor(int type) {
		setCursor(Cursor.getPredefinedCursor(type));
	}

	/**
	 * The cursor that shows the window is busy.
	 */
	public Cursor getWorkingCursor() {
		return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	}

	/**
	 * Shows a status text ("$KEY" texts translated): state 1 while work goes on, 2 when done.
	 */
	public void setStatusText(String text, int state) {
		setStatusText(text);
		// Other states change only the text and leave the progress as it is.
		if (state == 1) {
			setStatusProgress(-2);
		} else if (state == 2) {
			setStatusProgress(100);
		}
	}

	public void setDefaultCloseOperation(int op) {
		closeOperation = op;
	}

	public int getDefaultCloseOperation() {
		return closeOperation;
	}

	public void setJMenuBar(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public void addStatusbar(Statusbar statusbar) {
		this.statusbar = statusbar;
	}

	public void addToolbar(Component toolbar) {
		toolbars.add(toolbar);
	}

	/**
	 * The component that gets the focus when the window is shown.
	 */
	public void addAppFocus(Component c) {
		appFocus = c;
	}

	public void setStatusText(String text) {
		if (statusbar != null) {
			// Without a status bar, text and progress are dropped.
			statusbar.setText(TranslationManager.getInstance().getString(text));
		}
	}

	public void setStatusProgress(int progress) {
		if (statusbar != null) {
			statusbar.setProgress(progress);
		}
	}

	/**
	 * Named status values of an operation (IStatusFeedback): a window shows only texts and progress.
	 */
	public void setStatus(Object caller, Object status) {
	}

	public void showErrorDialog(String msg) {
		showOptionDialog(msg, "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows an option pane on the event thread, also when called from an operation thread.
	 * @return the chosen option, as JOptionPane answers
	 */
	private int showOptionDialog(final String msg, final String title, final int optionType, final int type) {
		// An array, so the Runnable can hand the answer back.
		final int[] r = new int[1];
		Runnable show = new Runnable() {
			public void run() {
				// With DEFAULT_OPTION the confirm dialog shows a single OK.
				r[0] = JOptionPane.showConfirmDialog(content, msg, title, optionType, type);
			}
		};
		if (javax.swing.SwingUtilities.isEventDispatchThread()) {
			// invokeAndWait throws when called on the event thread itself, so the dialog runs
			// directly there.
			show.run();
		} else {
			try {
				javax.swing.SwingUtilities.invokeAndWait(show);
			} catch (Exception e) {
				// An interruption or a failure in the dialog becomes unchecked, and no answer is
				// returned.
				throw new IllegalStateException(e.toString());
			}
		}
		return r[0];
	}

	public void showMessageDialog(String msg) {
		// Unlike the other dialogs, this runs on the calling thread.
		JOptionPane.showMessageDialog(content, msg, getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Logs the exception and shows the message with the exception's text.
	 */
	public void showExceptionDialog(String msg, Throwable t) {
		org.apache.log4j.Category.getInstance(getClass().getName()).error(msg, t);
		// A null message falls back to toString, which includes the class name.
		String text = t.getMessage() != null ? t.getMessage() : t.toString();
		// With a null msg, only the exception's text is shown.
		showErrorDialog(msg == null ? text : msg + "\n" + text);
	}

	public int showWarningDialog(String msg, String title, int optionType) {
		return showOptionDialog(msg, title, optionType, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Called when the user closes the window; closes it after the close operation.
	 */
	public void windowClosing() {
		// Any other value, such as DO_NOTHING_ON_CLOSE, leaves the window open.
		if (closeOperation == EXIT_ON_CLOSE) {
			ClientUtil.exit();
		} else if (closeOperation == DISPOSE_ON_CLOSE) {
			dispose();
		} else if (closeOperation == HIDE_ON_CLOSE) {
			setVisible(false);
		}
	}

	/**
	 * Adds something to clean up when the window is disposed (e.g. a dialog it opened).
	 */
	public void addCleanUp(ICleanUp cleanUp) {
		windowCleanUps.add(cleanUp);
	}

	public void removeCleanUp(ICleanUp cleanUp) {
		windowCleanUps.remove(cleanUp);
	}

	public void dispose() {
		// Each clean-up is removed before it runs. One that throws stops dispose before the frame
		// is closed.
		while (!windowCleanUps.isEmpty()) {
			((ICleanUp) windowCleanUps.remove(0)).cleanUp();
		}
		if (frame != null) {
			frame.dispose();
			frame = null;
		}
		// The ApplicationManager is told even when no frame was ever made.
		ApplicationManager.getInstance().windowClosed(this);
	}

	public boolean isVisible() {
		return frame != null && frame.isVisible();
	}

	/**
	 * Shows the window, making it (and its content, when initUI has not run) the first time.
	 */
	public void setVisible(boolean visible) {
		if (visible && frame == null) {
			// Only for a window that has no context yet, and only once.
			if (appContext == null && !attached) {
				// a registered window opened by its own code (a main, a Run action) gets its context
				attached = true;
				ApplicationContext ac = ApplicationManager.getInstance().getApplicationContext(id);
				// The class must match exactly, so a subclass under the same id is not attached.
				if (ac != null && ac.getWindowClass() == getClass()) {
					ApplicationManager.getInstance().attach(id, this);
					initUI();
				}
			}
			// An empty content means initUI has not run. A window whose initUI adds nothing gets
			// initUI again for each new frame, and after the attach above.
			if (content.getComponentCount() == 0) {
				initUI();
			}
			createFrame();
		}
		// Hiding a window that has no frame does nothing.
		if (frame != null) {
			frame.setVisible(visible);
			if (visible && appFocus != null) {
				// Asked after the frame is visible, since focus can only go to a showing
				// component.
				appFocus.requestFocusInWindow();
			}
		}
	}

	public void setLocation(int x, int y) {
		if (frame != null) {
			frame.setLocation(x, y);
		}
	}

	private void createFrame() {
		try {
			// frameType needs a public constructor that takes a DesktopWindow; without one, a
			// JFrameWrapper is used.
			frame = (Window) frameType.getConstructor(new Class[] {DesktopWindow.class}).newInstance(new Object[] {this});
		} catch (Exception e) {
			frame = new JFrameWrapper(this);
		}
		// The frame must be a JFrame or a JDialog; any other Window fails this cast.
		Container cp = frame instanceof JFrame ? ((JFrame) frame).getContentPane() : ((JDialog) frame).getContentPane();
		if (!toolbars.isEmpty()) {
			// The toolbars sit in one row, left to right, with no gaps.
			JPanel north = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
			for (int i = 0; i < toolbars.size(); i++) {
				north.add((Component) toolbars.get(i));
			}
			cp.add(north, BorderLayout.NORTH);
		}
		if (statusbar != null) {
			cp.add(statusbar, BorderLayout.SOUTH);
		}
		if (frame instanceof JFrame) {
			((JFrame) frame).setJMenuBar(menuBar);
			((JFrame) frame).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		} else {
			((JDialog) frame).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				DesktopWindow.this.windowClosing();
			}
		});
		// The title and icon may have been set before the frame existed; they are applied now.
		setTitle(title);
		setCaptionIcon(captionIcon);
		if (size != null) {
			frame.setSize(size);
		} else {
			frame.pack();
		}
		// Centred on the screen; a setLocation made before this point was dropped, as there was no
		// frame.
		frame.setLocationRelativeTo(null);
	}
}
