package no.dravivio.client.gui.template;

/**
 * Operations of an object whose entries can be added and deleted: the Add and Delete actions
 * call them.
 */
public interface IEditOperations {

	void add();

	/**
	 * DeleteAction describes this as removing the selected entries.
	 */
	void delete();
}
