package no.dravivio.client.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import no.dravivio.common.msg.Msg;
import no.dravivio.common.user.CallbackObject;

import org.apache.log4j.Category;

/**
 * Hands the messages of the server's modules (attributes Module, Severity, Time, Message) to the
 * listeners of the client, on the event thread.
 */
public class MessageService {

	private static Category log = Category.getInstance(MessageService.class.getName());

	private static MessageService instance = new MessageService();

	private List listeners = new ArrayList();

	private MessageService() {
	}

	public static MessageService getInstance() {
		return instance;
	}

	public synchronized void addListener(CallbackObject l) {
		listeners.add(l);
	}

	public synchronized void removeListener(CallbackObject l) {
		listeners.remove(l);
	}

	/** Sends a message to every listener. */
	public void post(final Msg msg) {
		// A copy taken under the lock, so listeners may be added or removed during delivery and
		// post may be called from any thread.
		final Object[] ls;
		synchronized (this) {
			ls = listeners.toArray();
		}
		// A listener removed after post still receives this message.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < ls.length; i++) {
					try {
						((CallbackObject) ls[i]).msg(msg);
					} catch (RuntimeException e) {
						log.error("Message listener failed", e);
					}
				}
			}
		});
	}
}
