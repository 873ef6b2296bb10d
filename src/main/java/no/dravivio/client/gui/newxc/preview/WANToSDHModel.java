/*
 * Bidirectional previews use a packed type index (bit 0 for direction, bits 1-2 for protection 0
 * to 3) into imageFiles and titles. Unidirectional previews ignore that index and instead use
 * wanDir plus a protected flag into the uni tables, which is why direction and protection are also
 * kept in separate fields. Terminal labels are stored as A for WAN, B for SDH and P for
 * protection, and the P label is shown only for A or B protection.
 */
package no.dravivio.client.gui.newxc.preview;

import javax.swing.ImageIcon;

public class WANToSDHModel extends AbstractPreviewModel {

    public static final int UNI_DIRECTIONAL = 0;
    public static final int BI_DIRECTIONAL = 1;

    public static final int PROTECTED_NA = 0;
    public static final int UNPROTECTED = 1;
    public static final int PROTECTED_A = 2;
    public static final int PROTECTED_B = 3;

    public static final int UPSTREAM = 0;
    public static final int DOWNSTREAM = 2;

    private static final String A = "A";
    private static final String B = "B";
    private static final String P = "P";

    /**
     * Index is protection × 2 + direction. For example, PROTECTED_B bidirectional gives 3 << 1 | 1
     * = 7, which selects "BiWANToSDH_SDHP.gif".
     */
    private static String[] imageFiles = {
            "UniWANToSDH_NAP.gif", "BiWANToSDH_NAP.gif",
            "UniWANToSDH_NoP.gif", "BiWANToSDH_NoP.gif",
            "UniWANToSDH_WANP.gif", "BiWANToSDH_WANP.gif",
            "UniWANToSDH_SDHP.gif", "BiWANToSDH_SDHP.gif"};

    private static String[] titles = {
            "Unidir WAN to SDH", "Bidir WAN TO SDH",
            "Unidir WAN to SDH", "Bidir WAN TO SDH",
            "Unidir WAN To SDH prot WAN (A)", "Bidir WAN To SDH protected",
            "Unidir WAN To SDH prot SDH (B)", "Bidir WAN To SDH protected"};

    /**
     * Index is wanDir plus 1 when protected on A or B. For example, DOWNSTREAM with PROTECTED_B
     * gives 2 + 1 = 3.
     */
    private static String[] uniImageFiles = {
            "UniWANToSDH_Upstream.gif", "UniWANToSDH_WANP.gif",
            "UniWANToSDH_Downstream.gif", "UniWANToSDH_Downstream_Prot.gif"
    };
    private static String[] uniTitles = {
            "Unidir WAN to SDH", "Unidir WAN to SDH Protected",
            "Unidir WAN to SDH", "Unidir WAN to SDH Protected"
    };
    private static TP[] TP_UNPROTECTED = {
            new TP(A, -70, -80),
            new TP(B, 0, 95),
    };
    private static TP[] TP_PROTECTED = {
            new TP(A, -70, -80),
            new TP(B, 0, 95),
            new TP(P, 70, -80)
    };
    static {
        loadImages(imageFiles);
        loadImages(uniImageFiles);
    }

    private int directional = UNI_DIRECTIONAL;
    private int prot = PROTECTED_NA;
    private int type;
    /**
     * 0 equals UPSTREAM.
     */
    private int wanDir = 0;

    public void setWANDirection(int dir) {
        wanDir = dir;
        fireModelChange();
    }

    public void setDirectional(int dir) {
        directional = dir;
        // Clears bit 0 and sets the new direction while keeping the protection bits.
        type = type & 0xFE | dir;
        fireModelChange();
    }

    public void setProtected(int protAorB) {
        prot = protAorB;
        // Shifts protection into bits 1-2 and keeps only the direction bit, so protAorB must be 0
        // to 3 for the eight-entry tables.
        type = type & 1 | (protAorB<<1);
        fireModelChange();
    }

    public void setWAN(String cbklm) {
        cbklmMap.put(A, cbklm);
        fireModelChange();
    }

    public void setSDH(String cbklm) {
        cbklmMap.put(B, cbklm);
        fireModelChange();
    }

    public void setP(String cbklm) {
        cbklmMap.put(P, cbklm);
        fireModelChange();
    }

    public TP[] getCbklmTPs() {
        // The mask 0xFC keeps bit 2 and up. That is 0 for PROTECTED_NA (0) and UNPROTECTED (2),
        // but non-zero for PROTECTED_A (4) and PROTECTED_B (6), so only those two show the P
        // label.
        return (type & 0xFC)  == 0 ? TP_UNPROTECTED : TP_PROTECTED;
    }


    public ImageIcon getImage() {
        if(directional == UNI_DIRECTIONAL) {
            // Uses the separate fields rather than type. For example, UPSTREAM with UNPROTECTED
            // gives index 0 and PROTECTED_A gives index 1.
            return (ImageIcon)images.get(uniImageFiles[wanDir + (prot == PROTECTED_A || prot == PROTECTED_B ? 1 : 0)]);
        } else {
            return (ImageIcon)images.get(imageFiles[type]);
        }
    }

    public String getTitle() {
        if(directional == UNI_DIRECTIONAL) {
            return uniTitles[wanDir + (prot == PROTECTED_A || prot == PROTECTED_B ? 1 : 0)];
        } else {
            return titles[type];
        }
    }


}
