/*
 * Reuses all of XcPPPanel's point-to-point behaviour and only overrides the name, description,
 * plugin id, type code and combo type it reports.
 */
package no.dravivio.client.appl.xc.panels;

public class XcMPLSPPanel extends XcPPPanel {
	private static final long serialVersionUID = -1240251827127925838L;

	/*
	 * -------------------- Constructors -----------------------------------
	 */
	public XcMPLSPPanel() {
		super("MPLS Point to Point", "$XcClient.MPLS_POINT_TO_POINT_XR_DESCR");
	}

	public String getPluginId() {
		return "MPLS Point to Point";
	}
	
	public int getType() {
		return 13;
	}
	
	protected int getComboType() {
		return 80000;
	}

}
