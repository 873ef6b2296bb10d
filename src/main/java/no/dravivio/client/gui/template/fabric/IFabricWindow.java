/*
 * Window contract for handing out selected free objects and receiving item events.
 */
package no.dravivio.client.gui.template.fabric;

public interface IFabricWindow {

    Object[] getSelectedFreeObjects();

    void synchronizeFreeList(ItemEvent e);
}
