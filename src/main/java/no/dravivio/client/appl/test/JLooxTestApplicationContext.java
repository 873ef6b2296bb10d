/*
 * Ties the name JLooxTest to the JLooxTest window class and adds seven action names on initialize;
 * JLooxTest.initUI does not use this array.
 */
package no.dravivio.client.appl.test;

import no.dravivio.client.gui.template.CommonWindowApplicationContext;

public class JLooxTestApplicationContext extends CommonWindowApplicationContext {

  public static String[] ACTIONS = new String[] {
    "Close",
    "Refresh",
    "Filter",
    "SelectAll",
    "InvertSelection",
    "ClearSelection",
    "Copy",
  };

  public JLooxTestApplicationContext() {
    super("JLooxTest", JLooxTest.class);
  }

  public void initialize() {
    addActions(ACTIONS);
  }
}
