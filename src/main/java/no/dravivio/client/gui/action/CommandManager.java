package no.dravivio.client.gui.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.common.Env;
import no.dravivio.common.IContextProvider;

import org.apache.log4j.Category;

/**
 * Runs commands of the form "Context.Action(key:value,key:'quoted value')" on the actions of the
 * application contexts. "Context.Run(...)" opens the context's window with the arguments as its
 * parameters.
 */
public class CommandManager {

	private static CommandManager instance;

	private Category log = Category.getInstance("CommandManager");

	/** Containers added by programs, by name; they come before the registry's contexts. */
	private Map containers = new HashMap();

	/**
	 * Created once, on first use.
	 */
	public static synchronized void create() {
		if (instance == null) {
			instance = new CommandManager();
		}
	}

	public static synchronized CommandManager getInstance() {
		create();
		return instance;
	}

	/**
	 * Adds a container of commands: "Name.Action(...)" then runs its actions.
	 */
	public synchronized void add(CommandContainer cc) {
		// A container with the same name replaces the earlier one.
		containers.put(cc.getName(), cc);
	}

	/**
	 * Removes a container that add gave, unless another has taken its name since.
	 */
	public synchronized void remove(CommandContainer cc) {
		// Compared by identity, so removing an older container leaves a newer one of that name in
		// place.
		if (containers.get(cc.getName()) == cc) {
			containers.remove(cc.getName());
		}
	}

	/**
	 * Replaces each %KEY% in the command with the provider's value for KEY.
	 */
	public static String resolveContext(String cmd, IContextProvider provider) {
		if (cmd == null || provider == null) {
			return cmd;
		}
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		while (true) {
			int start = cmd.indexOf('%', pos);
			// A lone % with no closing % stays as it is, and a null value becomes "". With ID = 7,
			// "Ctx.Open(id:%ID%)" becomes "Ctx.Open(id:7)".
			int end = start < 0 ? -1 : cmd.indexOf('%', start + 1);
			if (end < 0) {
				break;
			}
			Object value = provider.getContext(cmd.substring(start + 1, end));
			sb.append(cmd.substring(pos, start)).append(value == null ? "" : value.toString());
			pos = end + 1;
		}
		sb.append(cmd.substring(pos));
		return sb.toString();
	}

	/**
	 * Runs a command. The context, when it provides values, resolves %KEY% first.
	 * @return the action's result; for Run, OK with the opened window as result object
	 */
	public AxxResult execute(String cmd, Object context) {
		// Resolving comes before parsing, so substituted values can add commas or quotes that
		// change how the command splits.
		if (context instanceof IContextProvider) {
			cmd = resolveContext(cmd, (IContextProvider) context);
		}
		try {
			int dot = cmd.indexOf('.');
			int open = cmd.indexOf('(');
			// The context name ends at the first dot, which must come before the first '('.
			// "Act(a:b.c)" is malformed.
			if (dot < 0 || open < dot || !cmd.trim().endsWith(")")) {
				throw new IllegalArgumentException("Malformed command: " + cmd);
			}
			String ctxName = cmd.substring(0, dot).trim();
			String actionId = cmd.substring(dot + 1, open).trim();
			// lastIndexOf lets values contain ')'.
			Map args = parseArguments(cmd.substring(open + 1, cmd.lastIndexOf(')')));
			// Containers added by programs take precedence over contexts of the same name.
			ApplicationContext ac = (ApplicationContext) containers.get(ctxName);
			if (ac == null) {
				ac = ApplicationManager.getInstance().getApplicationContext(ctxName);
			}
			if (ac == null) {
				throw new IllegalArgumentException("Unknown application: " + ctxName);
			}
			AxxAction action = ac.getAction(actionId);
			// Run opens the window only when the context has no action named Run.
			if (action == null && "Run".equals(actionId)) {
				Env env = new Env();
				Iterator i = args.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry e = (Map.Entry) i.next();
					env.set((String) e.getKey(), e.getValue());
				}
				Object window = ApplicationManager.getInstance().runApplication(ctxName, ctxName, env);
				return window == null ? AxxResult.error("Unable to open " + ctxName) : AxxResult.ok(window);
			}
			if (action == null) {
				throw new IllegalArgumentException("Unknown action: " + ctxName + "." + actionId);
			}
			return action.execute(action.createParam(args));
		} catch (RuntimeException e) {
			log.error("Unable to execute command: " + cmd, e);
			return AxxResult.error(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	/**
	 * Splits "k:v,k:'v, w',k:MOID[c,n,r]" at the commas outside quotes and brackets; quotes are
	 * removed from values.
	 */
	static Map parseArguments(String s) {
		Map args = new LinkedHashMap();
		ArrayList parts = new ArrayList();
		StringBuffer cur = new StringBuffer();
		boolean quoted = false;
		int depth = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Quotes only stop commas and brackets from counting; they stay in the part until the
			// value is trimmed.
			if (c == '\'') {
				quoted = !quoted;
			} else if ((c == '[' || c == ']') && !quoted) {
				// Commas inside brackets do not split, so MOID[c,n,r] stays one value.
				depth += c == '[' ? 1 : -1;
			} else if (c == ',' && !quoted && depth == 0) {
				parts.add(cur.toString());
				cur.setLength(0);
				continue;
			}
			cur.append(c);
		}
		// The last part is always added; an empty string gives one empty part, which has no colon
		// and is dropped.
		parts.add(cur.toString());
		for (int i = 0; i < parts.size(); i++) {
			String p = ((String) parts.get(i)).trim();
			int colon = p.indexOf(':');
			// The first colon splits, so values may contain colons. A part without a key is
			// dropped, and a repeated key keeps the last value. "a:1, b:'x, y'" gives a=1 and b=x,
			// y.
			if (colon > 0) {
				String value = p.substring(colon + 1).trim();
				// Quotes are removed only when they enclose the whole value.
				if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
					value = value.substring(1, value.length() - 1);
				}
				args.put(p.substring(0, colon).trim(), value);
			}
		}
		return args;
	}
}
