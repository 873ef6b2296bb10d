/*
 * Registers the image viewer's window class under the name "ImageViewer" and adds its one Open
 * action when initialized.
 */
package no.dravivio.client.appl.iview;

import no.dravivio.client.appl.iview.cmd.Open;
import no.dravivio.client.gui.ApplicationContext;

public class ImageViewerApplicationContext extends ApplicationContext {

    public ImageViewerApplicationContext() {
        super("ImageViewer", ImageViewer.class);
    }

    public void initialize() {
        add(new Open());
    }
}
