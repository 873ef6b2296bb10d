package no.dravivio.mgt;

/**
 * A table of managed objects (class no.dravivio.mgt.AxxMBTable): its rows are objects.
 */
public interface AxxMBTableMBean {

	/** The row objects. */
	MOID[] getRows();

	/** Adds a row with these attributes; gives the new row object. */
	MOID addRow(AttributeList attributes);

	/**
	 * Takes a row MOID as getRows or addRow gave it.
	 */
	void deleteRow(MOID row);
}
