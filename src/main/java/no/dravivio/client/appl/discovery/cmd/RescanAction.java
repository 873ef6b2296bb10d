/*
 * Runs a rescan of the scan rule selected in the Discovery window, with the label, icon, tooltip
 * and mnemonic passed to AxxAction.
 */
package no.dravivio.client.appl.discovery.cmd;

import no.dravivio.client.appl.discovery.Discovery;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Action for rescan of selected scan rule
 */
public class RescanAction extends AxxAction {
   public RescanAction() {
      super("Rescan", "Rescan", "20x20/Rescan.gif",
            "Initiates a rescan of selected scan rule", null, 'R');
   }

   @Override
   public AxxResult execute(AxxParam param) {
      // Assumes the desktop window is a Discovery; returns null as no result.
      Discovery app = (Discovery)appContext.getDesktopWindow();
      app.rescanSelected();
      return null;
   }
}
