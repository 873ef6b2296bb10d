/*
 * Opens an information dialog over the context's component with the title and text parameters;
 * showMessageDialog is modal, so OK is returned only after the user closes it.
 */
package no.dravivio.client.gui.cmd;

import javax.swing.JOptionPane;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.val.AxxString;

/**
 * Shows a message: "Message(title:'...',text:'...')".
 */
public class Message extends AxxAction {

	public Message() {
		super("Message", "Message", null, "Show a message", null, 'M');
	}

	public AxxResult execute(AxxParam p) {
		MessageParam mp = (MessageParam) p;
		JOptionPane.showMessageDialog(appContext.getComponent(), mp.text.value(), mp.title.value(), JOptionPane.INFORMATION_MESSAGE);
		return OK;
	}

	public static class MessageParam extends AxxParam {
		/**
		 * A call that gives only a text gets the title "Message".
		 */
		public AxxString title = AxxString.create("Message", null, "The title");
		public AxxString text = AxxString.create("", null, "The message");
	}
}
