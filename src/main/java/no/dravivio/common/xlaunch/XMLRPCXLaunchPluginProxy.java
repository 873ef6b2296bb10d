package no.dravivio.common.xlaunch;

/**
 * The launcher's stand-in for a launch plug-in that runs in another process and is reached over
 * XML-RPC: it parses the arguments locally with the plug-in's ArgumentParser.
 */
public abstract class XMLRPCXLaunchPluginProxy {

	/**
	 * Used in the launcher's process, so arguments are parsed without calling the remote plug-in.
	 */
	public abstract ArgumentParser getArgumentParser();
}
