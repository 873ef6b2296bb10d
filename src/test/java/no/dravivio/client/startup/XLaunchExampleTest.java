/*
 * Runs the example launcher with arguments and compares the command lines it prints.
 */
package no.dravivio.client.startup;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The launch plug-ins and their proxies in the example launcher: the command lines they build.
 */
public class XLaunchExampleTest {

	/**
	 * Captures System.out while main runs and restores it even if main throws. Carriage returns
	 * are removed so the text compares alike on every platform.
	 */
	private static String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			XLaunchExample.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString().replace("\r", "");
	}

	@Test
	public void eachPluginBuildsItsClientsCommandLine() throws Exception {
		// Arguments given in any order come out as user, host, password, ne, al. Each run prints
		// four lines, in the order EM, NM, EM, NM.
		String line = " -user u -host h -password p -ne NE-1 -al 3\n";
		assertEquals("EMClient: EMClient" + line + "NMClient: NMClient" + line + "EMClient: EMClient" + line
				+ "NMClient: NMClient" + line, run("-al", "3", "-ne", "NE-1", "-password", "p", "-host", "h", "-user", "u"));
	}

	@Test
	public void missingAndEmptyArgumentsAreLeftOut() throws Exception {
		// A blank user value is dropped just like an argument that was never given.
		assertEquals("EMClient: EMClient -host h", run("-user", " ", "-host", "h").split("\n")[0]);
		assertEquals("NMClient: NMClient", run().split("\n")[1]);
	}
}
