package no.dravivio.common.as;

/**
 * Runs work later on the thread that owns the user interface (the event thread in the client),
 * so that code on other threads can hand it changes of the interface.
 */
public interface InvokeLaterProcessor {

	/** Queues the work; it runs after the events pending now. */
	void invokeLater(Runnable work);
}
