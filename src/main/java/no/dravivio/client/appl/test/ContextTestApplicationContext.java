/*
 * Ties the name ContextTest to the ContextTest window class and adds its single Close action on
 * initialize, using the same array ContextTest.initUI passes.
 */
package no.dravivio.client.appl.test;

import no.dravivio.client.gui.template.CommonWindowApplicationContext;

public class ContextTestApplicationContext extends CommonWindowApplicationContext {

  public static String[] ACTIONS = new String[] {
    "Close",
  };

  public ContextTestApplicationContext() {
    super("ContextTest", ContextTest.class);
  }

  public void initialize() {
    addActions(ACTIONS);
  }
}
