package no.dravivio.common;

/**
 * A window that takes its parameters from an Env and gives them back as one.
 */
public interface IEnvParam {

	/**
	 * Called with the saved parameters so the window can show them.
	 */
	void setParams(Env env);

	/**
	 * Gives the window's current parameters as an Env, based on the env passed in.
	 */
	Env getParams(Env env);
}
