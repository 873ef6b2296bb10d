/*
 * Collects a text summary and a saveable Env record of the equipment currently selected in the
 * client, for a bug report. gatherData builds both: it reads the selected MOID from the global
 * Env, asks MgtUtil for its type and software revision and TechLookup for its slots, then fills
 * text for getUI and savedata for save. Both fields stay unset until gatherData runs in client
 * mode, so getUI and save depend on that call coming first.
 */
package no.dravivio.client.appl.bugreport.modules;

import java.awt.Font;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import no.dravivio.client.appl.bugreport.BugAdapter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.tech.TechLookup;
import no.dravivio.im.tech.shelf.SlotMBean;
import no.dravivio.mgt.MOID;

public class ManagementModule extends BugAdapter {

    String text;
    Env savedata;

    public JComponent getUI() {
        final JTextArea textArea = new JTextArea();
        textArea.setFont(new Font("Courier", Font.PLAIN, 12));
        textArea.setEditable(false);
        textArea.setText(text);

        return textArea;
    }

    public void load(InputStream s) {
    }

    public void save(OutputStream s) throws Exception {
        savedata.save(s);
    }

    public String getPluginId() {
        return "Management";
    }

    public String getPluginVersion() {
        return "1.0";
    }

    public Class[] getPluginBindings() {
        return null;
    }

    public int getOrder() {
        return 10;
    }

    public String getFilename() {
        // Yields "Management.env.xml", since the plugin id is "Management".
        return getPluginId() + ".env.xml";
    }

    public boolean gatherData() {
        if (isMode(BugAdapter.MODULE_CLIENT)) {
            savedata = new Env();

            //We are interested in seeing the elements of the current selected Equipment object
            MOID ne = (MOID) Env.getInstance().getObject("EQUIPMENT.MOID");

            //Get NE Type
            String type = MgtUtil.getInstance().getNeType(ne);
            savedata.set("type", type);

            //Get NE Version
            String version;
            try {
                // If the revision lookup throws, the fallback message reaches only the display
                // text; no "version" key is written to savedata.
                version = MgtUtil.getInstance().getAttribute(ne, "RunningSoftwareRevision").toString();
                savedata.set("version", version);
            } catch (Exception e) {
                version = "Unable to get version";
            }

            text = "NE Type: " + type + "\nNe Version: " + version;

            //Get Slot Information
            SlotMBean[] s = TechLookup.getSlots(ne);
            if (s != null) {
                for (int i = 0; i < s.length; i++) {
                    Integer slotnr = s[i].getSlotNumber();
                    AxxEnum installedModule = s[i].getInstalledModule();
                    AxxEnum expectedMode = s[i].getExpectedMode();

                    text += "\nSlot " + slotnr +
                            " - Installed: " + installedModule +
                            " - Expected: " + expectedMode;

                    // Keys embed the slot number, so slot 3 gives "slot.3.installed" and
                    // "slot.3.expected"; two slots reporting the same number would overwrite each
                    // other's entries.
                    savedata.set("slot." + slotnr + ".installed", installedModule);
                    savedata.set("slot." + slotnr + ".expected", expectedMode);
                }
            }
        }

        // Returns true in every mode, including outside client mode when nothing was gathered.
        return true;
    }

    public boolean isSupported() {
        return isMode(BugAdapter.MODULE_CLIENT);
    }
}
