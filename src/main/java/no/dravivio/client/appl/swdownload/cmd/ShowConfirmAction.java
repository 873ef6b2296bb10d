package no.dravivio.client.appl.swdownload.cmd;

import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.AxxToggleAction;

/**
 * <p>Title: ShowConfirmAction</p>
 * <p>Description: Action for toggling whether a confirmation dialog is shown before operations</p>
 */
public class ShowConfirmAction extends AxxToggleAction {

    public ShowConfirmAction() {
        super("ShowConfirm", "Show confirmation dialog", null, "Show confirmation dialog before operations", "", 'C'); //NOI18N
    }

    /**
     * Only the toggle state changes; other actions read the setting through the window's
     * isShowConfirm.
     */
    @Override
    public AxxResult execute(final AxxParam params) {
	setToggleState(!getToggleState());
	return OK;
    }
}
