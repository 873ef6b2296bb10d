package no.dravivio.common;

import java.util.LinkedList;

import org.apache.log4j.Category;

/**
 * A worker thread that runs operations one after the other, in the order added.
 */
public class OpThread extends Thread implements ICleanUp {

	private static Category log = Category.getInstance("OpThread");

	private LinkedList queue = new LinkedList();

	private boolean ended = false;

	private Operation current;

	/**
	 * @param maxPending the number of operations the owner expects to wait at most; none is
	 * dropped, since an owner may queue more at once (ToolTest queues three dialogs)
	 */
	public OpThread(String name, int maxPending) {
		super(name);
		// The thread does not keep the JVM alive; waiting operations are lost at exit.
		setDaemon(true);
	}

	public synchronized void addOp(Operation op) {
		queue.addLast(op);
		notifyAll();
	}

	/**
	 * Cancels the running operation and drops the waiting ones.
	 */
	public synchronized void cancelCurrent() {
		cancelCurrent(true);
	}

	/**
	 * Cancels the running operation and drops the waiting ones.
	 * @param interrupt also interrupt the thread (a wait or sleep of the operation ends)
	 */
	public synchronized void cancelCurrent(boolean interrupt) {
		queue.clear();
		if (current != null) {
			current.cancel();
			if (interrupt) {
				// Only a running operation is interrupted, which ends its waits or sleeps.
				interrupt();
			}
		}
	}

	public synchronized void endThread() {
		ended = true;
		// A running operation still finishes; the loop then returns.
		queue.clear();
		notifyAll();
	}

	/**
	 * Ends the thread when its owner closes: the waiting operations are dropped and the running
	 * one is cancelled.
	 */
	public void cleanUp() {
		cancelCurrent();
		endThread();
	}

	public void run() {
		while (true) {
			synchronized (this) {
				while (queue.isEmpty() && !ended) {
					try {
						// An interrupt while idle is ignored, and the loop checks the queue again.
						wait();
					} catch (InterruptedException e) {
						// look again
					}
				}
				if (ended) {
					return;
				}
				current = (Operation) queue.removeFirst();
			}
			// Stays null when execute throws, so the callbacks still run and get null.
			Object result = null;
			try {
				result = current.execute();
			} catch (Throwable t) {
				log.error("Operation failed in " + getName(), t);
			}
			try {
				current.done(result);
			} catch (Throwable t) {
				log.error("Operation callback failed in " + getName(), t);
			}
			synchronized (this) {
				current = null;
				// Clears an interrupt from cancelCurrent so it cannot reach the next operation.
				// This is done under the lock, so no new interrupt comes in between.
				Thread.interrupted();
			}
		}
	}
}
