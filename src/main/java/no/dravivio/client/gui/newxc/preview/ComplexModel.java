/*
 * Shows one of two layouts that share a single set of four terminals. The type only chooses the
 * image and the title, and the terminal positions do not change.
 */
package no.dravivio.client.gui.newxc.preview;

import javax.swing.ImageIcon;

public class ComplexModel extends AbstractPreviewModel {

    public static final int DOUBLE_DROP_AND_CONTINUE = 0;
    public static final int DOUBLE_ADD_AND_DROP = 1;

    private static final String A1 = "A1";
    private static final String B1 = "B1";
    private static final String A2 = "A2";
    private static final String B2 = "B2";

    private static String[] imageFiles = {
            "DoubleDropAndContinue.gif",
            "DoubleAddAndDrop.gif"
    };
    private static String[] titles = {
            "Double Drop and Continue",
            "Double Add and Drop"
    };

    /**
     * A1 and A2 sit above the image centre (y = -85) and B1 and B2 sit below it (y = 85), 70
     * pixels left or right.
     */
    private static TP[] tps = {
            new TP(A1, -70, -85), new TP(A2, 70, -85), new TP(B1, -70, 85), new TP(B2, 70, 85),
    };

    static {
        loadImages(imageFiles);
    }

    private int type;


    /**
     * Used directly as the table index, so only 0 and 1 are valid.
     */
    public void setType(int type) {
        this.type = type;
        fireModelChange();
    }

    public void setA1(String cbklm) {
        cbklmMap.put(A1, cbklm);
        fireModelChange();
    }

    public void setB1(String cbklm) {
        cbklmMap.put(B1, cbklm);
        fireModelChange();
    }

    public void setA2(String cbklm) {
        cbklmMap.put(A2, cbklm);
        fireModelChange();
    }

    public void setB2(String cbklm) {
        cbklmMap.put(B2, cbklm);
        fireModelChange();
    }

    /**
     * Independent of type: both layouts place the same four labels.
     */
    public TP[] getCbklmTPs() {
        return tps;
    }

    public ImageIcon getImage() {
        return (ImageIcon)images.get(imageFiles[type]);
    }

    public String getTitle() {
        return titles[type];
    }


}
