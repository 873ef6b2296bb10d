package no.dravivio.client.gui.template;

import java.io.IOException;

/**
 * Operations of an object that reads and writes a document: the Open, Save and Save As actions
 * call them with the file location (the context's "filename").
 */
public interface IFileOperations {

	/**
	 * A failure here leaves the context's "filename" unchanged, since the action stores it only
	 * afterwards.
	 */
	void open(String location) throws IOException;

	void save(String location) throws IOException;
}
