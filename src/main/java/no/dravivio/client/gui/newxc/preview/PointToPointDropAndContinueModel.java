/*
 * A point-to-point preview whose constructor sets it to bidirectional and A-protected, which makes
 * the parent's index 3 and so makes getCbklmTPs return the three-terminal protected set. The image
 * and the title are replaced by one fixed picture and caption, which the static block adds to the
 * shared cache.
 */
package no.dravivio.client.gui.newxc.preview;

import javax.swing.ImageIcon;

public class PointToPointDropAndContinueModel extends PointToPointModel {

    private static  String IMAGEFILE = "PtP_DropAndContinue.gif";

    static {
        loadImages(new String[] { IMAGEFILE });
    }

    public PointToPointDropAndContinueModel() {
        setDirectional(BI_DIRECTIONAL);
        setProtected(PROTECTED_A);
    }

    public ImageIcon getImage() {
        return (ImageIcon)images.get(IMAGEFILE);
    }

    public String getTitle() {
        return "Drop and Continue";
    }


}
