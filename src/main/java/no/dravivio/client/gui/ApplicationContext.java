package no.dravivio.client.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.ContextChangeEvent;
import no.dravivio.client.gui.action.IContextChangeListener;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.OpThread;

import org.apache.log4j.Category;

/**
 * The context of an application: its name, its window class, its actions and the objects its
 * parts share (by key or by interface), its operation thread and its dialogs.
 */
public class ApplicationContext {

	protected Category log;

	private String name;

	private Class windowClass;

	private ArrayList actions = new ArrayList();

	private Map objects = new HashMap();

	private DesktopWindow window;

	private Component dialogParent;

	private OpThread opThread;

	/** What to clean up when the application closes (addCleanUp). */
	private ArrayList cleanUps = new ArrayList();

	/** Entries {IContextChangeListener, key}. */
	private ArrayList contextListeners = new ArrayList();

	public ApplicationContext(String name, Class windowClass) {
		this.name = name;
		this.windowClass = windowClass;
		// The logger is named after the application.
		log = Category.getInstance(name);
	}

	/**
	 * The context of the window that holds a component, or null.
	 */
	public static ApplicationContext getApplicationContext(Component c) {
		DesktopWindow dw = DesktopWindow.getDesktopWindow(c);
		return dw == null ? null : dw.getApplicationContext();
	}

	/**
	 * Adds the actions; called once when the context is created.
	 */
	public void initialize() {
	}

	public String getName() {
		return name;
	}

	public Class getWindowClass() {
		return windowClass;
	}

	public void add(AxxAction action) {
		// The action gets this context before it is listed.
		action.setApplicationContext(this);
		actions.add(action);
	}

	/**
	 * Shares an object under a key (a name or an interface); the listeners of the key are told
	 * (UPDATED when the key held an object, ADDED when not, REMOVED when value is null).
	 */
	public void add(Object key, Object value) {
		Object old = objects.put(key, value);
		// For example, add(k, null) when k held x fires REMOVED with x. On an absent key it fires
		// REMOVED with null, which fire drops. A null value stays stored under its key.
		fire(key, value == null ? ContextChangeEvent.REMOVED : old == null ? ContextChangeEvent.ADDED
				: ContextChangeEvent.UPDATED, value == null ? old : value);
	}

	/**
	 * Adds a listener told of changes of the objects under these keys.
	 */
	public void addContextChangeListener(IContextChangeListener l, Object[] keys) {
		for (int i = 0; i < keys.length; i++) {
			// One entry per key, so a listener added twice for a key is told twice.
			contextListeners.add(new Object[] {l, keys[i]});
		}
	}

	/**
	 * Tells the listeners of the key that the object under it was changed in place.
	 */
	public void fireObjectUpdated(Object key) {
		fire(key, ContextChangeEvent.UPDATED, objects.get(key));
	}

	private void fire(Object key, int type, Object o) {
		// The loop runs over a copy, so a listener may add listeners while being told; those new
		// ones hear only later changes.
		Object[] ls = contextListeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			Object[] l = (Object[]) ls[i];
			// A REMOVED event with no old object is never sent.
			if (l[1].equals(key) && (type != ContextChangeEvent.REMOVED || o != null)) {
				((IContextChangeListener) l[0]).contextChanged(new ContextChangeEvent(key, type, o));
			}
		}
	}

	/**
	 * Sets the object that carries out the operations of an interface.
	 */
	public void setActive(Class iface, Object impl) {
		// Unlike add, this tells no listener.
		objects.put(iface, impl);
	}

	/**
	 * The object shared under a key; the context's own operation thread for OpThread.class, and
	 * its window for the window's class.
	 */
	public Object get(Object key) {
		Object o = objects.get(key);
		// The operation thread is created here only when nothing is stored under OpThread.class.
		if (o == null && key == OpThread.class) {
			o = getOpThread();
		}
		// A class key falls back to the window when nothing is stored. With no window,
		// isInstance(null) is false and null is returned.
		if (o == null && key instanceof Class && ((Class) key).isInstance(window)) {
			o = window;
		}
		return o;
	}

	public ArrayList getActions() {
		return actions;
	}

	public AxxAction getAction(Class cls) {
		// An exact class match wins over a subclass listed earlier. Only then does the first
		// instance of cls count.
		for (int i = 0; i < actions.size(); i++) {
			if (actions.get(i).getClass() == cls) {
				return (AxxAction) actions.get(i);
			}
		}
		for (int i = 0; i < actions.size(); i++) {
			if (cls.isInstance(actions.get(i))) {
				return (AxxAction) actions.get(i);
			}
		}
		return null;
	}

	public AxxAction getAction(String id) {
		for (int i = 0; i < actions.size(); i++) {
			AxxAction a = (AxxAction) actions.get(i);
			if (a.getId().equals(id)) {
				return a;
			}
		}
		return null;
	}

	public void setActionEnabled(Class cls, boolean enabled) {
		AxxAction a = getAction(cls);
		if (a != null) {
			a.setEnabled(enabled);
		}
	}

	public void setActionEnabled(Class[] classes, boolean enabled) {
		for (int i = 0; i < classes.length; i++) {
			setActionEnabled(classes[i], enabled);
		}
	}

	/**
	 * Enables or disables the actions of these ids.
	 */
	public void setActionEnabled(String[] ids, boolean enabled) {
		for (int i = 0; i < ids.length; i++) {
			AxxAction a = getAction(ids[i]);
			if (a != null) {
				a.setEnabled(enabled);
			}
		}
	}

	public DesktopWindow getDesktopWindow() {
		return window;
	}

	public void setDesktopWindow(DesktopWindow window) {
		this.window = window;
	}

	public void setDialogParent(Component parent) {
		dialogParent = parent;
	}

	/**
	 * The component that dialogs of this context are shown over.
	 */
	public Component getComponent() {
		if (dialogParent != null) {
			return dialogParent;
		}
		// Null when neither is set. JOptionPane then centres on its default frame.
		return window == null ? null : window.getContentPane();
	}

	public synchronized OpThread getOpThread() {
		// Created and started at most once; the lock keeps two callers from starting two threads.
		// 100 is the thread's maxPending.
		if (opThread == null) {
			opThread = new OpThread(name, 100);
			opThread.start();
		}
		return opThread;
	}

	/**
	 * Runs an operation of this application on its operation thread.
	 */
	public void addOp(AppOperation op) {
		op.setApplicationContext(this);
		getOpThread().addOp(op);
	}

	public void setStatusText(String text) {
		if (window != null) {
			window.setStatusText(text);
		}
	}

	/**
	 * Shows a status text; state 1 while work goes on, 2 when done (see DesktopWindow).
	 */
	public void setStatusText(String text, int state) {
		if (window != null) {
			window.setStatusText(text, state);
		}
	}

	public void setStatusProgress(int progress) {
		if (window != null) {
			window.setStatusProgress(progress);
		}
	}

	/**
	 * Logs a warning and shows it in the status bar.
	 */
	public void warn(String msg) {
		log.warn(msg);
		setStatusText(msg);
	}

	public void error(String msg) {
		error(msg, null);
	}

	/**
	 * Logs an error and shows it in the status bar.
	 */
	public void error(String msg, Throwable t) {
		log.error(msg, t);
		setStatusText(msg);
	}

	/**
	 * @return the chosen option: 0 for OK or YES, as JOptionPane answers
	 */
	public int showWarningDialog(String msg, String title, int optionType) {
		// DEFAULT_OPTION shows a message only and always answers OK_OPTION. Otherwise closing the
		// dialog answers CLOSED_OPTION.
		if (optionType == JOptionPane.DEFAULT_OPTION) {
			JOptionPane.showMessageDialog(getComponent(), msg, title, JOptionPane.WARNING_MESSAGE);
			return JOptionPane.OK_OPTION;
		}
		return JOptionPane.showConfirmDialog(getComponent(), msg, title, optionType, JOptionPane.WARNING_MESSAGE);
	}

	public int showWarningDialog(String msg, int optionType) {
		return showWarningDialog(msg, "Warning", optionType);
	}

	public void showErrorDialog(String title, String msg) {
		JOptionPane.showMessageDialog(getComponent(), msg, title, JOptionPane.ERROR_MESSAGE);
	}

	public void showErrorDialog(String msg) {
		showErrorDialog("Error", msg);
	}

	public void showExceptionDialog(String msg, Exception e) {
		log.error(msg, e);
		// Without a message, toString is used, which names the exception class.
		String text = e.getMessage() != null ? e.getMessage() : e.toString();
		showErrorDialog("Error", msg + "\n" + text);
	}

	/**
	 * Logs any throwable and shows the message with its text.
	 */
	public void showExceptionDialog(String msg, Throwable t) {
		log.error(msg, t);
		showErrorDialog("Error", msg + "\n" + (t.getMessage() != null ? t.getMessage() : t.toString()));
	}

	/**
	 * Adds something to clean up (e.g. a worker thread) when the application closes.
	 */
	public void addCleanUp(ICleanUp cleanUp) {
		cleanUps.add(cleanUp);
	}

	/**
	 * Ends the operation thread and cleans up what was added; called when the application closes.
	 */
	public void cleanUp() {
		// Cleanups run in the order added, before the operation thread ends. Taking from the front
		// also runs cleanups added by a cleanup.
		while (!cleanUps.isEmpty()) {
			((ICleanUp) cleanUps.remove(0)).cleanUp();
		}
		if (opThread != null) {
			opThread.endThread();
			// Cleared so a later getOpThread starts a new thread.
			opThread = null;
		}
		// Operation threads shared as objects are ended too, but they stay in the map.
		Iterator i = objects.values().iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof OpThread) {
				((OpThread) o).endThread();
			}
		}
	}
}
