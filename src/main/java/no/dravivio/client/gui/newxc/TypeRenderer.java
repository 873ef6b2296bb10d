/*
 * Renders Integer type codes in a list as display names by indexing NAMES, then hands the text to
 * IndentedItemRenderer; any non-Integer value, null included, is shown as "No items available".
 */
package no.dravivio.client.gui.newxc;

import java.awt.Component;

import javax.swing.JList;

import no.dravivio.client.gui.renderers.IndentedItemRenderer;

public class TypeRenderer extends IndentedItemRenderer {

	/**
	 * Only indices 0–3, 5, 12 and 13 receive names, so other codes in range render with a null
	 * value.
	 */
	public static final String[] NAMES = new String[14];
	
	static {
		NAMES[0] = "Ethernet over SDH"; 
		NAMES[1] = "Point to Point";  
		NAMES[2] = "Broadcast"; 
		NAMES[3] = "Drop & Continue";  
		NAMES[5] = "Double Add & Drop";  
		NAMES[13] = "MPLS Point to Point";  
		
		// Code 12 shares the code-2 name, so both show as "Broadcast".
		NAMES[12] = NAMES[2];
	}
	
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		if(value instanceof Integer) {
			value = NAMES[((Integer)value).intValue()];
		} else {
			value = "No items available";
		}
		
		return super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
	}
}
