/*
 * Dialog that asks for a file name and an NE type, taken from the containers of the "snmpsig"
 * configuration type manager, and on apply hands the callback a repository path built from both.
 * The constructor fills the combo before selecting the given NE type, so that selection only takes
 * if the type is one of the loaded entries; with Swing's non-editable combo box an unknown item
 * leaves the selection unchanged. initUI lays out the two labelled rows and pre-fills the file
 * name.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.common.ICallback;
import no.dravivio.common.config.ConfigManager;
import no.dravivio.common.config.ConfigTypeManager;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.il.snmp.SnmpConfigEntry;

public class ImportConfigDialog extends DialogWindow {
    
    private ImageIcon infoIcon = ResourceService.getInstance().getImage("Open.gif");
     
    private JTextField filenameField = new JTextField();

    @SuppressWarnings("unchecked")
	private JComboBox neCombo = new JComboBox();
    
    private ICallback callback;

    private String filename;

    public ImportConfigDialog(DesktopWindow parent, ICallback cb, String filename, String ne) {
        super("Import configuration", parent, true);
        callback = cb;
        this.filename = filename;
        initCombo();
        neCombo.setSelectedItem(ne);
    }

    /**
     * Each container in the set is cast to SnmpConfigEntry and its type string added as an item,
     * in the set's iteration order.
     */
    private void initCombo() {
        ConfigManager confmgr = ConfigManager.Default.lookup();
        ConfigTypeManager discoveryMgr = confmgr.getTypeManager("snmpsig");
        Set set = discoveryMgr.getContainers();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            SnmpConfigEntry element = (SnmpConfigEntry) iter.next();
            neCombo.addItem(element.getType());
        }
    }

    public void initUI() {
        setIcon(infoIcon);
        setText("Import a configuration file to repository.");
        setButtons(2);
        setModified(true);

        // Two-row grid: labels sit right-aligned in column 0, and only the file name field has
        // horizontal weight, so it takes any extra width.
        setLayout(new GridBagLayout());

        filenameField.setPreferredSize(new Dimension(150, 20));
        neCombo.setPreferredSize(new Dimension(100, 20));

        add(new JLabel("Filename:"), new GridBagConstraints(0, 0, 1, 1, 
                                                            0.0, 0.0, 
                                                            GridBagConstraints.EAST, GridBagConstraints.NONE, 
                                                            new Insets(0, 10, 5, 5), 0, 0));
        add(filenameField, new GridBagConstraints(1, 0, 1, 1, 
                                                  1.0, 0.0, 
                                                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                                  new Insets(5, 0, 5, 10), 0, 0));

        add(new JLabel("NE Type:"), new GridBagConstraints(0, 1, 1, 1, 
                                                           0.0, 0.0, 
                                                           GridBagConstraints.EAST, GridBagConstraints.NONE, 
                                                           new Insets(0, 10, 10, 5), 0, 0));
        add(neCombo, new GridBagConstraints(1, 1, 1, 1, 
                                            0.0, 0.0, 
                                            GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                            new Insets(0, 0, 10, 10), 0, 0));
        filenameField.setText(filename);
        // Tab moves from the file name field straight to the NE type combo.
        filenameField.setNextFocusableComponent(neCombo);
        // Focus is requested later on the event thread so the request comes after the dialog has
        // been built and shown.
        SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    filenameField.requestFocus();
                }
            });
    }

    /**
     * Builds file name, dot, NE type, then ".cdb", e.g. "backup" with type "XYZ" gives
     * "backup.XYZ.cdb". An empty file name or a null callback skips the call, but super.apply()
     * runs in every case.
     */
    @Override
	public boolean apply() {
        String neType = neCombo.getSelectedItem().toString();
        // Shadows the field: the path uses whatever the text field holds now, not the name given
        // to the constructor.
        String filename = filenameField.getText();
        if (filename.length() > 0) {
            String path = filename + "." + neType + ".cdb";
            if (callback != null) {
                callback.call(path);
            }
        }
        
        return super.apply();
    }
}
