/*
 * Property sheet holding a single TreeTestPage, added under the name Tree Test.
 */
package no.dravivio.client.appl.test;

import no.dravivio.client.gui.PropertySheet;

public class CheckedTreeTest extends PropertySheet {
  TreeTestPage page = new TreeTestPage();

  public CheckedTreeTest() {
    add("Tree Test", page);
  }

  
}
