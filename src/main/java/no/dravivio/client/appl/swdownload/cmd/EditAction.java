/*
 * Defines an Edit action whose execute only shows a "Not implemented yet!" error dialog and
 * returns OK.
 */
package no.dravivio.client.appl.swdownload.cmd;

import no.dravivio.client.appl.tedit.TextEditor;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

public class EditAction extends AxxAction {
    /*
     * Internal text editor
     *
     */
    private TextEditor app = null;

    /** Creates a new instance of EditAction */
    public EditAction() {
        super("Edit", "Edit", "Edit.gif", "Edit a configuration file", "", 'E'); //NOI18N
    }

    @Override
    public AxxResult execute(final AxxParam params) {
        // The dialog is the whole effect; nothing is read from params.
        appContext.showErrorDialog("Not implemented yet!");
        return AxxResult.OK;
    }

}
