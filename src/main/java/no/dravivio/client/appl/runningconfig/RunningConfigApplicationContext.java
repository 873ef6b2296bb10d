package no.dravivio.client.appl.runningconfig;

import no.dravivio.client.appl.tedit.TextEditorApplicationContext;
import no.dravivio.client.gui.sdi.cmd.WordWrapAction;

/**
 * The RunningConfigApplicationContext class is the application context for the
 * TMN running configuration.
 * 
 */
public class RunningConfigApplicationContext extends
        TextEditorApplicationContext {

    /**
     * These names are passed both to the editor UI and to addActions, so the two lists stay in
     * step.
     */
    public static final String[] ACTIONS = { "Save", "SaveAs", "Close",
    		"Refresh", "Copy", "SelectAll", "Find", "FindNext" };

    /**
     * Creates a new instance of RunningConfigApplicationContext
     */
    public RunningConfigApplicationContext() {
        super("RunningConfig", RunningConfig.class);
    } // constructor

    /**
     * Initialize content in the application context.
     */
    public void initialize() {
        // Word wrap is added apart from ACTIONS because initUI places it in the View menu itself.
        addActions(ACTIONS);
        add(new WordWrapAction());
    } // initialize

} // class RunningConfigApplicationContext
