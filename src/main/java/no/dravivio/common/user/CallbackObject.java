package no.dravivio.common.user;

import no.dravivio.common.msg.Msg;

/**
 * A listener for the messages of a message service: msg receives each message, callback any
 * other object sent to it.
 */
public abstract class CallbackObject {

	public abstract void msg(Msg msg);

	/**
	 * Gets any object sent to the listener that is not a Msg.
	 */
	public abstract void callback(Object object);
}
