/*
 * Renders an AttRef table cell as a hoverable hyperlink showing the referenced object's base label
 * and icon. Row colors come from the table, which must therefore be an AxxTable, and any value of
 * another type yields a separate red "Wrong Cell Renderer" label.
 */
package no.dravivio.client.appl.vlan;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import no.dravivio.client.gui.GUIConstants;
import no.dravivio.client.gui.renderers.HyperlinkRenderer;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.mgt.AttRef;

/**
 * Hyperlink renderer
*/
public class AttRefCellRenderer extends HyperlinkRenderer implements TableCellRenderer {


    public AttRefCellRenderer() {
        allowHover = true;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setOpaque(true);
        ((AxxTable)table).setRendererColors(this, row, isSelected);
        // Without focus the border is cleared; with focus it becomes the focus border only if the
        // cell is selected and the table shows cell focus, otherwise the border left from the
        // previous call stays.
        if(!hasFocus) {
        	setBorder(GUIConstants.NO_CELL_BORDER);
        } else if (isSelected && ((AxxTable)table).isShowCellFocus()) {          
        	setBorder(GUIConstants.FOCUS_CELL_BORDER);
        }
		if (AttRef.class.isInstance(value)) {
			AttRef attRef = (AttRef)value;
    		GUIMOID guimoid = GUIMOID.getInstance(attRef.getMoid());
    		setText(guimoid.getBaseLabel());
    		setIcon(guimoid.getIcon());
        	return this;                     
		}
		// A new plain label, not this renderer, is returned, so none of the table colors or
		// borders set above apply to it.
		JLabel retval = new JLabel();
        retval.setText("Wrong Cell Renderer");
		retval.setBackground(Color.RED);
        return retval;
    }
    
}
