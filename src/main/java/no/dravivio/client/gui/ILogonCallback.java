package no.dravivio.client.gui;

import java.util.Map;

/**
 * What the logon dialog asks of a startup: whether logon can be tried with the fields as they
 * are, the logon itself, and what to do on cancel.
 */
public interface ILogonCallback {

	/**
	 * The map holds label to field; LogonDialog calls this on every edit.
	 */
	boolean canLogon(Map logonComponents);

	/**
	 * Status takes text and progress; an exception's message is shown to the user.
	 */
	void logon(Map logonComponents, IStatus status) throws Exception;

	void cancelLogon();
}
