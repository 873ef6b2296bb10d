/*
 * Implements IFabricPanel with no behaviour: every void method does nothing, isEdited reports
 * false and each accessor returns null.
 */
package no.dravivio.client.gui.template.fabric;

import java.awt.Component;
import java.util.ArrayList;

import no.dravivio.client.gui.Toolbar;
import no.dravivio.common.Env;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.AttributeList;

public class FabricPanelAdapter implements IFabricPanel {

    public void setFabric(IEntityDomainManager fabric) {
        // dummy
    }

    public void clear() {
        // dummy
    }

    public void load(Object source) {
        // dummy
    }

    public void save() {
        // dummy
    }

    public void refresh() {
        // dummy
    }

    public void stop() {
        // dummy
    }

    /**
     * Because this is always false, a caller checking isEdited never sees pending changes.
     */
    public boolean isEdited() {
        return false;
    }

    public Toolbar getToolbar() {
        return null;
    }

    /**
     * No component is supplied, so a caller placing this panel in a container gets null.
     */
    public Component getComponent() {
        return null;
    }

    public void pageWillBecomeVisible(Object source) {
        // dummy
    }

    public void pageWillBecomeInvisible() {
        // dummy
    }

    public Env getConfig() {
        return null;
    }

    public void setConfig(Env env) {
        // dummy
    }

    public ArrayList getSelect() {
        return null;
    }

    /**
     * Returns null, unlike FabricPanel, whose getWhere returns an empty AttributeList.
     */
    public AttributeList getWhere() {
        return null;
    }

    public void setA() {
        // dummy
    }

    public void setZ() {
        // dummy
    }
}
