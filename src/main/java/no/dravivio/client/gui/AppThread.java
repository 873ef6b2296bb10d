package no.dravivio.client.gui;

import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;

/**
 * A worker thread of a window (such as a wizard) that runs its application operations in order;
 * when made with an application context, the operations get that context.
 */
public class AppThread extends OpThread {

	private ApplicationContext appContext;

	public AppThread(String name, int maxPending) {
		this(name, maxPending, null);
	}

	public AppThread(String name, int maxPending, ApplicationContext appContext) {
		super(name, maxPending);
		this.appContext = appContext;
	}

	public synchronized void addOp(Operation op) {
		// The context is set before the operation is queued, so it is there when the operation
		// runs. Other operations pass through unchanged.
		if (appContext != null && op instanceof AppOperation) {
			((AppOperation) op).setApplicationContext(appContext);
		}
		super.addOp(op);
	}
}
