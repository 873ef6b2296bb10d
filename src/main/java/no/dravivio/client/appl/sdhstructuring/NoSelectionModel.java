/*
 * Selection model that ignores setSelectionInterval and lead-index changes.
 */
package no.dravivio.client.appl.sdhstructuring;

import javax.swing.DefaultListSelectionModel;

class NoSelectionModel extends DefaultListSelectionModel {
	public void setLeadSelectionIndex(int index) {
	}

	public void setSelectionInterval(int index0, int index1) {
	}
}
