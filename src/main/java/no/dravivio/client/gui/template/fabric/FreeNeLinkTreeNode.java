/*
 * Tree node holding a MOID, a distinct type adding nothing to MOIDTreeNode.
 */
package no.dravivio.client.gui.template.fabric;

import no.dravivio.client.gui.tree.MOIDTreeNode;
import no.dravivio.mgt.MOID;

public class FreeNeLinkTreeNode extends MOIDTreeNode {

    public FreeNeLinkTreeNode(MOID moid) {
        super(moid);
    }
}
