package no.dravivio.common;

/**
 * Something that releases its listeners and resources when its window closes.
 */
public interface ICleanUp {

	/**
	 * OpThread implements this to cancel its work and end its thread.
	 */
	void cleanUp();
}
