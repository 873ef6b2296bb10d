/*
 * Looks the id up in Execute.xml under the configuration root, splits the configured command and
 * the extra parameters into words, and starts them as a new process without waiting for it to end.
 */
package no.dravivio.client.gui.cmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.Env;
import no.dravivio.common.val.AxxString;

import org.apache.log4j.Category;

/**
 * Starts an outside tool: "Execute(id:web,params:'...')" runs the command line configured for
 * the id in res/config/Execute.xml, followed by the parameters.
 */
public class Execute extends AxxAction {

	private static Category log = Category.getInstance("Execute");

	public Execute() {
		super("Execute", "Execute", null, "Start a tool", null, 'E');
	}

	public AxxResult execute(AxxParam p) {
		ExecuteParam ep = (ExecuteParam) p;
		// A new Env is built from the file on each call; an id with no entry gives an error
		// result.
		String tool = new Env(Client.configRoot + "Execute.xml", false).getString(ep.id.value());
		if (tool == null) {
			return AxxResult.error("No tool configured for '" + ep.id.value() + "'");
		}
		ArrayList cmd = new ArrayList();
		// StringTokenizer splits on whitespace only and ignores quotes: a tool "viewer -x" with
		// params "a b" gives the arguments viewer, -x, a and b.
		StringTokenizer st = new StringTokenizer(tool + " " + ep.params.value());
		while (st.hasMoreTokens()) {
			cmd.add(st.nextToken());
		}
		try {
			log.info("Execute: " + cmd);
			// inheritIO gives the child this process's standard input, output and error; start
			// returns at once, so OK means only that the process was started.
			new ProcessBuilder(cmd).inheritIO().start();
			return OK;
		} catch (IOException e) {
			log.error("Unable to start " + cmd, e);
			return AxxResult.error("Unable to start " + tool + ": " + e.getMessage());
		}
	}

	public static class ExecuteParam extends AxxParam {
		public AxxString id = AxxString.create("", null, "The tool's id");
		public AxxString params = AxxString.create("", null, "The tool's parameters");
	}
}
