package no.dravivio.client.gui.template;

/**
 * Selection operations: the Select All, Invert Selection, Clear Selection and Cell Selection
 * actions call them.
 */
public interface ISelectOperations {

	void selectAll();

	void invertSelection();

	void clearSelection();

	/**
	 * After each call, CellSelectionAction flips its own toggle state.
	 */
	void toggleCellSelection();
}
