package no.dravivio.common.rpc;

import no.dravivio.common.msg.AxxException;

/**
 * A failure of a call made over XML-RPC, with a message for the user.
 */
public class AxxRpcException extends AxxException {

	/**
	 * The text becomes both the exception message and the user's Msg.
	 */
	public AxxRpcException(String text) {
		super(text);
	}
}
