package no.dravivio.client.startup;

import java.util.Hashtable;

import no.dravivio.common.xlaunch.ArgumentParser;

/**
 * Example of the host's part for the launch plug-ins that the launcher program loads: it hands
 * each plug-in and proxy the argument table made from "-name value" arguments (user, host,
 * password, ne, al) and prints the key and the command line each builds.
 */
public class XLaunchExample {

	public static void main(String[] args) throws Exception {
		Hashtable table = new Hashtable();
		// Reads "-name value" pairs; a trailing argument without a value is ignored. Example:
		// "-user admin -host h" gives user=admin and host=h.
		for (int i = 0; i + 1 < args.length; i += 2) {
			// Only one leading dash is removed, so "--x" becomes the key "-x".
			table.put(args[i].replaceFirst("^-", ""), args[i + 1]);
		}
		EMClientXLaunchPlugin em = new EMClientXLaunchPlugin();
		NMClientXLaunchPlugin nm = new NMClientXLaunchPlugin();
		XLaunchExample launcher = new XLaunchExample();
		// Only the two plug-ins get this object as their launcher application; the proxies are
		// used without one.
		em.setApplication(launcher);
		nm.setApplication(launcher);
		ArgumentParser[] parsers = {em.getArgumentParser(), nm.getArgumentParser(),
				new EMClientXLaunchPluginProxy().getArgumentParser(), new NMClientXLaunchPluginProxy().getArgumentParser()};
		for (int i = 0; i < parsers.length; i++) {
			System.out.println(parsers[i].getKey(table) + ": " + parsers[i].getCommandLineForLaunch(table));
		}
	}
}
