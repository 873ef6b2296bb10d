package no.dravivio.client.gui.action;

/**
 * Is told when objects shared in an ApplicationContext change.
 */
public interface IContextChangeListener {

    /**
     * Called for each change of an object shared in the context.
     */
    void contextChanged(ContextChangeEvent e);
}
