/*
 * Details editor for firmware, software and network-release rows: a browse field limited to one
 * extension, plus an info line showing version and part number. setData holds the row's own map,
 * so until a file is picked, updateData copies that map into itself. Picking a file replaces
 * current with the map built by Bundle.processFile. That map reaches the table row only when
 * updateData is called later.
 */
package no.dravivio.client.appl.swdownload.deploy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JLabel;

import no.dravivio.client.gui.AxxBrowseTextfield;

class FileDetailsPanel extends DetailsPanel {
    final static int FILE = 0;
    final static int KEY = 1;
    AxxBrowseTextfield fileField = new AxxBrowseTextfield();
    JLabel fileKeyLabel = new JLabel("File");
    JLabel infoLabel = new JLabel();
    private final static int gap = 5;
    HashMap current;

    public FileDetailsPanel(String extension, String description) {
        this.setLayout(new GridBagLayout());
        fileField.setFilter(new ExtensionFilter(extension, description));
        fileField.addActionListener(fileListener);
        add(fileKeyLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, gap, gap, 3), 0, 0));
        add(fileField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, gap, 0), 0, gap));
        add(infoLabel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, gap, 0), 0, 0));
        // An empty filler label with weighty 1.0 takes up the leftover height and keeps the fields
        // at the top.
        add(new JLabel(), new GridBagConstraints(0, 10, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void setData(HashMap data) {
        current = data;
        fileField.setText((String) data.get("File"));
        updateInfo();
    }

    private void updateInfo() {
        String text = "";
        // Version "2.1" with PartNumber "X1" gives "ICS: 2.1 - Part Number: X1"; a part number on
        // its own still starts with " - ".
        String version = (String) current.get("Version");
        if (version != null) {
            text += "ICS: " + version;
        }
        String partNr = (String) current.get("PartNumber");
        if (partNr != null) {
            text += " - Part Number: " + partNr;
        }
        infoLabel.setText(text);
    }

    public void updateData(HashMap data) {
        // Keys present in current overwrite the row's values, and keys absent from current keep
        // their old values in the row.
        data.putAll(current);
    }

    ActionListener fileListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String file = fileField.getText();
            // read contents of file
            current = Bundle.processFile(file);
            updateInfo();
        }
    };
}
