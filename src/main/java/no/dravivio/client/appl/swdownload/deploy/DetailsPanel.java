package no.dravivio.client.appl.swdownload.deploy;

import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Editor for one table row; setData binds it to a row map and updateData writes its values back.
 */
abstract class DetailsPanel extends JPanel {

    /**
     * Sets the data for the panel.
     *
     * @param data - the data.
     */
    public abstract void setData(HashMap data);

    /**
     * Returns updated data.
     *
     * @param data - the update data object.
     */
    public abstract void updateData(HashMap data);
}
