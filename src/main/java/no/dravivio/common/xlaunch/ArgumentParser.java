package no.dravivio.common.xlaunch;

import java.util.Hashtable;

import no.dravivio.common.rpc.AxxRpcException;

/**
 * Turns the argument table that the launcher hands a launch plug-in (names such as "user",
 * "host", "ne" to values) into the command line that starts the program.
 */
public abstract class ArgumentParser {

	/**
	 * The key under which the launcher knows the program.
	 */
	public abstract String getKey(Hashtable args) throws AxxRpcException;

	/**
	 * The command line that starts the program with these arguments.
	 */
	public abstract String getCommandLineForLaunch(Hashtable args);

	/**
	 * The argument of that name as text, or null when it is missing or empty.
	 */
	protected String doGet(Hashtable args, String name) {
		// A null table counts as every argument missing.
		Object v = args == null ? null : args.get(name);
		// Any value type is read through toString. Surrounding spaces are dropped, so "  " counts
		// as missing.
		String s = v == null ? null : v.toString().trim();
		return s == null || s.length() == 0 ? null : s;
	}
}
