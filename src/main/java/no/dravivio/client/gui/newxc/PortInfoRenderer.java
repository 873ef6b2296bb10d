/*
 * Renders a PortInfo by wrapping its "Id" MOID as a GUIMOID, and renders null as "No items
 * available".
 */
package no.dravivio.client.gui.newxc;

import javax.swing.JComponent;

import no.dravivio.client.gui.GUIConstants;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.im.common.xc.PortInfo;
import no.dravivio.mgt.MOID;

public class PortInfoRenderer extends GUIMOIDRenderer {

public PortInfoRenderer() {
  setBorder(GUIConstants.NO_CELL_BORDER);
}

public JComponent getComponent(Object value) {
   if (value == null) {
	  value = "No items available";
   } else {
   	  PortInfo info = (PortInfo)value;
	  value = GUIMOID.getInstance((MOID)info.getValue("Id"));
   }
  return super.getComponent(value);
}

}
