/*
 * Shows and edits a scan interval cell as a combo box whose list items and table cell both show an
 * icon and label. A value of 0, or the text None, gets a blank icon; any other value gets the
 * schedule icon. A single IntervalRenderer serves as both the combo's list renderer and the table
 * cell renderer.
 */
package no.dravivio.client.appl.discovery;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JTable;

import no.dravivio.client.gui.table.AxxComboTableCell;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;

public class IntervalRendererEditor extends AxxComboTableCell
{
    private static final ImageIcon NONE = ResourceService.getInstance().getImage("16x16/Empty.gif");
    private static final ImageIcon ICON = ResourceService.getInstance().getImage("16x16/Schedule.gif");
    
	private IntervalRenderer label;
    

    /**
     * The one label instance is installed on the inherited combo and is also returned by
     * getTableCellRendererComponent.
     */
    public IntervalRendererEditor()
    {
        label = new IntervalRenderer();
        combo.setRenderer(label);
        label.setOpaque(true);
    }


    /**
     * Row and selection colors are applied before the data, so the shared label takes on each
     * row's look while it is painted.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        ((AxxTable) table).setRendererColors(label, row, isSelected);
        label.setData(value);
        return label;
    }


    private class IntervalRenderer extends ItemRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setData(value);
            return this;
        }


        /**
         * Accepts an AxxEnum, a String or null. Any other type fails the String cast.
         */
        public void setData(Object value)
        {
            if (value instanceof AxxEnum)
            {
                AxxEnum en = (AxxEnum) value;

                // An AxxEnum is judged by its numeric value, so value 0 shows the blank icon
                // whatever its label says.
                setIcon(en.value() == 0 ? NONE : ICON);
                setText(en.getLabel());
            }
            else
            {
                String label = (String) value;
                setIcon(label == null || label.equals("None") ? NONE : ICON);
                setText(label);
            }
        }
    }
}
