package no.dravivio.client.gui.action;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.resource.ResourceService;

import org.apache.log4j.Category;

/**
 * An action of an application context: run from a menu or button, or by name from a command
 * "Context.Id(key:value,...)". Subclasses implement execute and may declare a nested AxxParam
 * subclass for their parameters.
 */
public abstract class AxxAction extends AbstractAction {

	/**
	 * Lets subclasses return OK without naming AxxResult.
	 */
	public static final AxxResult OK = AxxResult.OK;

	protected ApplicationContext appContext;

	private String id;

	public AxxAction(String id, String name, String icon, String descr, String accelerator, char mnemonic) {
		super(translate(name));
		this.id = id;
		if (icon != null) {
			putValue(Action.SMALL_ICON, ResourceService.getInstance().getImage(icon));
		}
		if (descr != null) {
			putValue(Action.SHORT_DESCRIPTION, translate(descr));
		}
		if (accelerator != null && accelerator.length() > 0) {
			// KeyStroke.getKeyStroke takes strings such as "control S" and gives null for one it
			// cannot parse.
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
		}
		// ' ' means no mnemonic; firstChar gives ' ' for a null or empty text.
		if (mnemonic != ' ') {
			// Uppercased because the key codes of letters equal their uppercase characters.
			putValue(Action.MNEMONIC_KEY, new Integer(Character.toUpperCase(mnemonic)));
		}
	}

	public AxxAction(String id, String name, String icon, String descr, String accelerator, String mnemonic) {
		this(id, name, icon, descr, accelerator, firstChar(translate(mnemonic)));
	}

	public AxxAction(String id, String name, String descr) {
		this(id, name, null, descr, null, ' ');
	}

	/**
	 * The mnemonic of a text or "$KEY" text: its first character.
	 */
	public static char getMnemonic(String mnemonic) {
		return firstChar(translate(mnemonic));
	}

	public void setName(String name) {
		putValue(Action.NAME, translate(name));
	}

	/** The name shown on menus and buttons. */
	public String getName() {
		return (String) getValue(Action.NAME);
	}

	public void setDescription(String descr) {
		putValue(Action.SHORT_DESCRIPTION, translate(descr));
	}

	private static char firstChar(String s) {
		return s == null || s.length() == 0 ? ' ' : s.charAt(0);
	}

	private static String translate(String s) {
		return s == null ? null : TranslationManager.getInstance().getString(s);
	}

	public String getId() {
		return id;
	}

	public ApplicationContext getApplicationContext() {
		return appContext;
	}

	public void setApplicationContext(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * Runs the action with the given parameters.
	 */
	public abstract AxxResult execute(AxxParam params);

	/**
	 * Creates the parameter object of this action: its nested AxxParam class, else a plain one.
	 */
	public AxxParam createParam(Map args) {
		AxxParam p = null;
		// The search goes from the concrete class up to AxxAction, so a subclass's nested AxxParam
		// wins over an inherited one.
		for (Class c = getClass(); p == null && c != AxxAction.class; c = c.getSuperclass()) {
			Class[] nested = c.getDeclaredClasses();
			for (int i = 0; i < nested.length && p == null; i++) {
				if (AxxParam.class.isAssignableFrom(nested[i])) {
					try {
						// setAccessible lets private nested classes work. A non-static inner class
						// has no no-argument constructor, so it is logged and the search goes on.
						java.lang.reflect.Constructor ctor = nested[i].getDeclaredConstructor(new Class[0]);
						ctor.setAccessible(true);
						p = (AxxParam) ctor.newInstance(new Object[0]);
					} catch (Exception e) {
						Category.getInstance("AxxAction").warn("Unable to create parameters of " + id, e);
					}
				}
			}
		}
		if (p == null) {
			p = new AxxParam();
		}
		// Null arguments become an empty map, so setArguments always gets a map.
		p.setArguments(args == null ? Collections.EMPTY_MAP : args);
		return p;
	}

	/**
	 * Run from a button or menu: executes with the default parameters.
	 */
	public void actionPerformed(ActionEvent e) {
		AxxResult r = execute(createParam(null));
		// Errors from a button or menu are only logged; nothing is shown to the user.
		if (r != null && r.isError()) {
			Category.getInstance("AxxAction").warn(id + ": " + r.getMessage());
		}
	}
}
