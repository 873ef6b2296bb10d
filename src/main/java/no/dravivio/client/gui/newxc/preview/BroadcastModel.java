/*
 * Selects one of eight table rows through a packed index: bit 2 is the broadcast kind (local or
 * continue) and bits 0-1 are the protection level. Rows 3 and 7 are empty slots with an empty
 * image name and null title and TPs. Terminal setters store label text under fixed ids and notify
 * listeners, and the title, image and TP list all come from the same index.
 */
package no.dravivio.client.gui.newxc.preview;

import javax.swing.ImageIcon;

public class BroadcastModel extends AbstractPreviewModel {

    public static final int LOCAL_BROADCAST = 0;
    public static final int CONTINUE_BROADCAST = 1;

    public static final int UNPROTECTED = 0;
    public static final int PROTECTED = 1;
    public static final int CONTINUE_PROTECTED = 2;

    private static final String A = "A";
    private static final String P = "P";
    private static final String PC = "PC";
    private static final String C = "C";
    private static final String B1 = "B1";
    private static final String BN = "BN";

    /**
     * Indexed by type. For example, CONTINUE_BROADCAST with PROTECTED gives 4 + 1 = 5, which
     * selects "ProtContBC.gif".
     */
    private static String[] imageFiles = {
            "UnprotLocalBC.gif",
            "ProtLocalBC.gif",
            "ContProtLocalBC.gif",
            "",
            "UnprotContBC.gif",
            "ProtContBC.gif",
            "ContProtContBC.gif",
            ""};
    private static String[] titles = {
            "Local broadcast, unprotected", "Local broadcast, protected", "Local broadcast, cont. protected", null,
            "Continue broadcast, unprotected", "Continue broadcast, protected", "Cont. broadcast, cont. protected", null};

    /**
     * Offsets are measured from the image centre, with negative y above it. Each row lists only
     * the terminals that the matching picture shows, and index 3 and index 7 have no list.
     */
    private static TP[][] tps = {
            {new TP(A, 85, -60), new TP(B1, -60, 80), new TP(BN, 60, 80)},
            {new TP(A, 85, 15), new TP(B1, -50, 80), new TP(BN, 50, 80), new TP(P, -85, -85)},
            {new TP(A, 85, 15), new TP(B1, -50, 80), new TP(BN, 50, 80), new TP(P, -85, -85), new TP(PC, 85, -85)},
            null,
            {new TP(A, 85, -60), new TP(B1, -50, 80), new TP(BN, 50, 80), new TP(C, -85, -60)},
            {new TP(A, 85, 15), new TP(B1, -50, 80), new TP(BN, 50, 80), new TP(P, -85, -85), new TP(C, -85, 15)},
            {new TP(A, 85, 15), new TP(B1, -50, 80), new TP(BN, 50, 80), new TP(P, -85, -85), new TP(C, -85, 15), new TP(PC, 85, -85)},
            null
    };

    static {
        loadImages(imageFiles);
    }

    private int type;


    public void setType(int t) {
        // Keeps the protection bits and places t in bit 2. From type 1 (local, protected),
        // setType(CONTINUE_BROADCAST) gives 1 + 4 = 5. A t above 1 gives an index past the
        // eight-entry tables.
        type = (type & 3) + (t << 2);
        fireModelChange();
    }

    public void setProtection(int p) {
        // Keeps only the kind bit and adds p, so p must be 0 to 2. With p = 3 the index lands on a
        // null slot, whose TP list and title are null.
        type = (type & 4) + p;
        fireModelChange();
    }

    public void setSncpEnabled(boolean enable) {
    }

    public void setA(String cbklm) {
        cbklmMap.put(A, cbklm);
        fireModelChange();
    }

    public void setP(String cbklm) {
        cbklmMap.put(P, cbklm);
        fireModelChange();
    }

    public void setPC(String cbklm) {
        cbklmMap.put(PC, cbklm);
        fireModelChange();
    }

    public void setC(String cbklm) {
        cbklmMap.put(C, cbklm);
        fireModelChange();
    }

    public void setB1(String cbklm) {
        cbklmMap.put(B1, cbklm);
        fireModelChange();
    }

    public void setBN(String cbklm) {
        cbklmMap.put(BN, cbklm);
        fireModelChange();
    }

    /**
     * Returns the shared static row, so callers see the same array for every instance.
     */
    public TP[] getCbklmTPs() {
        return tps[type];
    }

    public ImageIcon getImage() {
        return (ImageIcon)images.get(imageFiles[type]);
    }

    public String getTitle() {
        return titles[type];
    }


}
