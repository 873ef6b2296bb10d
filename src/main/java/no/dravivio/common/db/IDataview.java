package no.dravivio.common.db;

import java.io.IOException;

/**
 * A named part of the server's storage that holds files by path (such as "NR/rel.zip").
 */
public interface IDataview {

	/**
	 * Stores the data under a path.
	 * @param overwrite replace what the path holds; else an existing path is refused
	 */
	void insert(String path, byte[] data, boolean overwrite) throws IOException;
}
