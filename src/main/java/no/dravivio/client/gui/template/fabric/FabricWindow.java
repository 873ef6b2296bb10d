/*
 * Explorer window that, when editable, adds the Set A and Set Z actions to its toolbar and edit
 * menu. It hands out the tree's selected nodes as the free objects that fabric panels place into
 * their tables.
 */
package no.dravivio.client.gui.template.fabric;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.template.ExplorerWindow;
import no.dravivio.client.gui.template.fabric.cmd.SetAAction;
import no.dravivio.client.gui.template.fabric.cmd.SetZAction;

public class FabricWindow extends ExplorerWindow implements IFabricWindow {

    /**
     * Read by initUI, so it must be changed before initUI runs to affect which actions are added.
     */
    private boolean editable = true;

    public FabricWindow() {
    }

    @Override
    public void initUI(String[] switches) {
        super.initUI(switches);

        //
        // setup actions
        //

        if (isEditable()) {
            // Toolbar slots start at 10 and menu slots at 5, and an action that is not found takes
            // no slot. If SetAAction is missing, SetZAction goes to toolbar slot 10 and menu slot
            // 5.
            int pos = 10;
            int menuPos = 5;

            AxxAction action = appContext.getAction(SetAAction.class);
            if (action != null) {
                toolbar.add(action, pos++);
                editMenu.add(action, menuPos++);
            }

            // set Z

            action = appContext.getAction(SetZAction.class);
            if (action != null) {
                toolbar.add(action, pos++);
                editMenu.add(action, menuPos++);
            }

        }
    }

    // --------------------------------------------------------------------------
    // IFabricWindow
    // --------------------------------------------------------------------------

    public Object[] getSelectedFreeObjects() {
        // FabricPanel casts each of these nodes, and each node's parent, to MOIDTreeNode.
        return getTree().getSelectedNodes();
    }

    public void synchronizeFreeList(ItemEvent e) {
    }

    // --------------------------------------------------------------------------
    // accessor methods
    // --------------------------------------------------------------------------

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

}
