/*
 * Holds what a preview draws: a layer-rate string, a map from terminal id to label text, and an
 * image cache that all subclasses share. Subclasses supply the title, the image and the terminal
 * positions, and they pick these from their own state. Each subclass setter changes state and then
 * calls fireModelChange, which passes the model to every registered ICallback. loadImages runs
 * from subclass static blocks and fills the shared static map keyed by file name, so one file name
 * maps to a single icon across all models.
 */
package no.dravivio.client.gui.newxc.preview;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

import no.dravivio.common.ICallback;
import no.dravivio.common.Logger;
import no.dravivio.common.ResourceRepository;

/**
 * Abstract preview model for the XC preview
 */
public abstract class AbstractPreviewModel {
    private String layerRate;
    private ArrayList listeners = new ArrayList();
    /**
     * Keys are the TP ids used by the subclass setters. PreviewPanel looks up each TP id returned
     * by getCbklmTPs here, so a key with no matching TP is never drawn.
     */
    protected HashMap cbklmMap = new HashMap();
    private static Logger log = new Logger();
    /**
     * Static and keyed by bare file name, so entries from every subclass live in one map and the
     * same name loaded twice keeps the last icon.
     */
    protected static HashMap images = new HashMap();

    public abstract String getTitle();

    public abstract ImageIcon getImage();

    /**
     * Null or empty names, such as the "" placeholders in the tables, are skipped. If the resource
     * repository lacks the file or throws, an icon is built from the plain relative path instead,
     * so every non-empty name ends up with a map entry.
     */
    protected static void loadImages(String[] imageFiles) {

        for (int i = 0; i < imageFiles.length; i++) {
            if (imageFiles[i] != null && imageFiles[i].length() > 0) {
                ImageIcon image = null;
                try {
                    File f = new File("../res/images/icons/xc/" + imageFiles[i]);
                    if (ResourceRepository.getInstance().exists(f)) {
                        image = new ImageIcon(ResourceRepository.getInstance().getURL(f));
                    } else {
                        log.warn("Image ../res/images/icons/xc/" + imageFiles[i] + " does not exist");
                        image = new ImageIcon("../res/images/icons/xc/" + imageFiles[i]);
                    }
                } catch (Exception e) {
                    log.warn("Image ../res/images/icons/xc/" + imageFiles[i] + " does not exist", e);
                    image = new ImageIcon("../res/images/icons/xc/" + imageFiles[i]);
                }
                if (null != image) {
                    images.put(imageFiles[i], image);
                }
            }
        }
    }

    public void setLayerRate(String layerRate) {
        this.layerRate = layerRate;
    }

    public String getLayerRate() {
        return layerRate;
    }

    public HashMap getCbklmMap() {
        return cbklmMap;
    }

    public synchronized void addModelChangeListener(ICallback cb) {
        listeners.add(cb);
    }

    public synchronized void removeModelChangeListener(ICallback cb) {
        listeners.remove(cb);
    }

    /**
     * Callbacks run on the caller's thread while this model's lock is held, so add and remove
     * calls from other threads wait until all listeners have run.
     */
    protected synchronized void fireModelChange() {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ICallback cb = (ICallback)i.next();
            cb.call(this);
        }
    }

    public abstract TP[] getCbklmTPs();

}
