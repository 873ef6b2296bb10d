/*
 * Defines the action set for VLANDialog and registers it on initialize, relabelling SaveAs with
 * the translated "$EXPORT" string.
 */
package no.dravivio.client.appl.vlan;

import no.dravivio.client.gui.template.ContentWindowApplicationContext;
import no.dravivio.common.lang.TranslationManager;

public class VLANDialogApplicationContext extends ContentWindowApplicationContext {

    /**
     * VLANDialog.initUI passes this same array, so both use one action list.
     */
    public static String[] ACTIONS = {
                "Close","Stop",
                "Commit", "SaveAs",
                "Refresh",
                "Add", "Delete",
                "Copy", "Paste",
                "CellSelection",
                "SelectAll", "InvertSelection", "ClearSelection"
                };

    public VLANDialogApplicationContext() {
        super("VLANDialog", VLANDialog.class);
    }

    public void initialize() {
        super.initialize();

        addActions(ACTIONS);

        // Runs after addActions, whose list includes SaveAs.
        getAction("SaveAs").setName(TranslationManager.getInstance().getString("$EXPORT"));

    }
}
