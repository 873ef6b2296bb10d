/*
 * Shows the wizard's closing summary, whose text and description are templates. Each time the page
 * is shown, both templates are passed with the context provider to CommandManager.resolveContext
 * and the results are displayed, in a word-wrapped fixed-width text area.
 */
package no.dravivio.client.appl.swdownload.deploy;

import java.awt.Font;

import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.wizard.SummaryPage;
import no.dravivio.common.IContextProvider;

public class DCSummaryPage extends SummaryPage {
    private String text;
    private String desc;
    private IContextProvider context;

    public DCSummaryPage(String title, String desc, String text, IContextProvider context) {
        super(title, desc);
        this.text = text;
        this.desc = desc;
        this.context = context;
        // fix the layout of the textarea
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setFont(new Font("Courier", Font.PLAIN, 12));
    }

    protected void pageWillBecomeVisible(int step) {
        super.pageWillBecomeVisible(step);
        // Resolving on every showing, not once in the constructor, picks up values that earlier
        // pages changed since the last visit.
        String resText = CommandManager.resolveContext(text, context);
        setText(resText);
        String desText = CommandManager.resolveContext(desc, context);
        setDescription(desText);
    }

    /**
     * The summary page never blocks the finish step, whatever the resolved text contains.
     */
    public boolean isFinishEnabled() {
        return true;
    }
}
