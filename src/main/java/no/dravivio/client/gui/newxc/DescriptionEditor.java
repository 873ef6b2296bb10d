/*
 * Table string cell editor whose text field uses a MaskCharDocument built from 8 and a set of
 * punctuation characters.
 */
package no.dravivio.client.gui.newxc;

import no.dravivio.client.gui.table.AxxTableStringCell;
import no.dravivio.client.gui.text.MaskCharDocument;

public class DescriptionEditor extends AxxTableStringCell {

public DescriptionEditor() {
	super();
	textField.setDocument(new MaskCharDocument(8, "!#/()=\\/*-_|@{}[]+:;"));
}

}
