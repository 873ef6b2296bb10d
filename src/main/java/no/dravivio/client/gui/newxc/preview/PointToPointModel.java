/*
 * Packs direction into bit 0 and protection (0, 2 or 4) into bits 1-2, which gives six indices
 * into the image and title tables. The two setters each keep the other's bits and notify
 * listeners. Protection alone decides whether the P terminal is drawn.
 */
package no.dravivio.client.gui.newxc.preview;

import javax.swing.ImageIcon;

public class PointToPointModel extends AbstractPreviewModel {

    public static final int UNI_DIRECTIONAL = 0;
    public static final int BI_DIRECTIONAL = 1;

    public static final int UNPROTECTED = 0;
    public static final int PROTECTED_A = 2;
    public static final int PROTECTED_B = 4;

    private static final String A = "A";
    private static final String B = "B";
    private static final String P = "P";

    private static String[] imageFiles = {
            "UnidirPtP.gif",
            "BidirPtp.gif",
            "UnidirPtP_A.gif",
            "BidirPtp_A.gif",
            "UnidirPtP_B.gif",
            "BidirPtp_B.gif",
    };
    private static String[] titles = {
            "Unidir Point to Point",
            "Bidir Point to Point",
            "Unidir PtP protected (add)",
            "Bidir PtP A protected",
            "Unidir PtP protected (drop)",
            "Bidir PtP B protected",
    };
    /**
     * Without protection, only A and B are labelled.
     */
    private static TP[] TP_UNPROTECTED = {
            new TP(A, -70, -80),
            new TP(B, 0, 90),
    };
    private static TP[] TP_PROTECTED = {
            new TP(A, -70, -80),
            new TP(B, 0, 90),
            new TP(P, 70, -80)
    };
    static {
        loadImages(imageFiles);
    }

    private int type;


    public void setDirectional(int dir) {
        // The mask 0xFE clears bit 0 and keeps the protection bits. For example, type 4
        // (unidirectional, B protected) with BI_DIRECTIONAL becomes 5, "Bidir PtP B protected".
        type = type & 0xFE | dir;
        fireModelChange();
    }

    public void setProtected(int protAorB) {
        // Keeps bit 0 and ORs in the protection constant. For example, bidirectional 1 with
        // PROTECTED_A gives 3, "Bidir PtP A protected".
        type = type & 1 | protAorB;
        fireModelChange();
    }

    public void setA(String cbklm) {
        cbklmMap.put(A, cbklm);
        fireModelChange();
    }

    public void setB(String cbklm) {
        cbklmMap.put(B, cbklm);
        fireModelChange();
    }

    public void setP(String cbklm) {
        cbklmMap.put(P, cbklm);
        fireModelChange();
    }

    public TP[] getCbklmTPs() {
        // Every index of 2 or more has a protection bit set, so the P label appears for both A and
        // B protection.
        return type < 2 ? TP_UNPROTECTED : TP_PROTECTED;
    }


    public ImageIcon getImage() {
        return (ImageIcon)images.get(imageFiles[type]);
    }

    public String getTitle() {
        return titles[type];
    }


}
