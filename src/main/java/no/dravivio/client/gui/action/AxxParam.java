package no.dravivio.client.gui.action;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

import no.dravivio.common.Env;
import no.dravivio.common.val.AxxString;

/**
 * Parameters of an action. An action declares a nested subclass whose public AxxString fields
 * are filled by name from the arguments of a command; all arguments are also kept as an Env.
 */
public class AxxParam {

	private Env args = new Env();

	/**
	 * All arguments of the command, by name.
	 */
	public Env getArguments() {
		return args;
	}

	/**
	 * Stores the arguments and sets each public AxxString field of the same name.
	 */
	void setArguments(Map values) {
		Iterator i = values.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			// Keys and values must be Strings, as parseArguments gives them.
			String key = (String) e.getKey();
			String value = (String) e.getValue();
			args.set(key, value);
			try {
				// getField finds only public fields, inherited ones included.
				Field f = getClass().getField(key);
				// Fields of other types and static fields are left untouched; the value stays in
				// args only.
				if (f.getType() == AxxString.class && !Modifier.isStatic(f.getModifiers())) {
					f.set(this, AxxString.create(value, null, null));
				}
			} catch (NoSuchFieldException ex) {
				// an argument that is not a field stays in the arguments only
			} catch (IllegalAccessException ex) {
				// not settable
			}
		}
	}
}
