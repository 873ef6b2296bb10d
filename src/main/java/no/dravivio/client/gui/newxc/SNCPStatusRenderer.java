/*
 * Table renderer for SNCP status cells. An AxxEnum value of 1 gets the working icon and 2 the
 * protecting icon, and every AxxEnum shows its label.
 */
package no.dravivio.client.gui.newxc;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import no.dravivio.client.gui.table.AxxTableRenderer;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;

public class SNCPStatusRenderer extends AxxTableRenderer {
    private static final ImageIcon WORKING = ResourceService.getInstance().getImage("16x16/SNCP_working.gif");
    private static final ImageIcon PROTECTING = ResourceService.getInstance().getImage("16x16/SNCP_protecting.gif");
    
	public Component getTableCellRendererComponent(JTable table, 
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus,
                                                   int row, 
                                                   int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Icon and text are reset on every call because one renderer component is reused for all
		// cells; non-AxxEnum values render blank.
		setIcon(null);
		setText("");
		
		if (value instanceof AxxEnum) {
			int type = ((AxxEnum)value).value();
			if (type == 1) {
			  setIcon(WORKING);
			} else if (type == 2) {
              setIcon(PROTECTING);
            }
			setText(((AxxEnum)value).getLabel());
		}

		return this;
	}
}
