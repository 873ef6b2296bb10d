/*
 * Ties the name FeedbackTest to the FeedbackTest window class and adds seven action names on
 * initialize; FeedbackTest.initUI passes the same array when building its UI.
 */
package no.dravivio.client.appl.test;

import no.dravivio.client.gui.template.CommonWindowApplicationContext;

public class FeedbackTestAppContext extends CommonWindowApplicationContext {

  public static String[] ACTIONS = new String[] {
    "Close",
    "Refresh",
    "Filter",
    "SelectAll",
    "InvertSelection",
    "ClearSelection",
    "Copy",
  };

  public FeedbackTestAppContext() {
    super("FeedbackTest", FeedbackTest.class);
  }

  public void initialize() {
    addActions(ACTIONS);
  }
}
