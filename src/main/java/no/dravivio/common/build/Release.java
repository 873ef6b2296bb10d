package no.dravivio.common.build;

import no.dravivio.common.Env;

/**
 * The release information of the programs, by application (profile) name, from
 * ../res/config/release.xml: for each name an Env with ProductName, Release and Ics (the
 * build of the release). A name the file does not hold gives the name itself, release 0.0.
 */
public class Release {

	static final String FILE = "../res/config/release.xml";

	private static Release instance;

	/**
	 * Read once, when the instance is made; the file is not read again in this process.
	 */
	private Env env = new Env(FILE, false);

	private Release() {
	}

	public static synchronized Release getInstance() {
		if (instance == null) {
			instance = new Release();
		}
		return instance;
	}

	private String get(String app, String key, String def) {
		Env e = env.getEnv(app);
		// A missing app or key gives def: unknown app "X" gives product name "X" and release "0".
		return e == null ? def : e.getString(key, def);
	}

	public String getProductName(String app) {
		return get(app, "ProductName", app);
	}

	public String getRelease(String app) {
		return get(app, "Release", "0");
	}

	public String getIcs(String app) {
		return get(app, "Ics", "0");
	}
}
