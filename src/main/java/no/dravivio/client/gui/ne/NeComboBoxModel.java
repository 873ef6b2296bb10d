package no.dravivio.client.gui.ne;

import javax.swing.DefaultComboBoxModel;

import no.dravivio.client.util.GUIMOID;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;

/**
 * The network elements of the management server for a combo box: those with a feature enabled
 * (all when the feature is null), of some equipment types (all when null), and first an empty
 * entry when no element is to be selected at first.
 */
public class NeComboBoxModel extends DefaultComboBoxModel {

	private static final long serialVersionUID = 1L;

	private static final String NE = "no.dravivio.im.tech.NE";

	public NeComboBoxModel(String feature) {
		this(feature, null, false, null);
	}

	/**
	 * @param noItemText unused: the combo box's renderer names the empty entry
	 */
	public NeComboBoxModel(String feature, String[] equipmentType, boolean keepNoItemSelected, String noItemText) {
		if (keepNoItemSelected) {
			// The null entry comes first, so at first no element is selected.
			addElement(null);
		}
		MgtUtil mgt = MgtUtil.getInstance();
		MOIDList list = mgt.getAllMOIDsOfType(NE);
		for (int i = 0; i < list.size(); i++) {
			MOID ne = list.getMOID(i);
			// The server is asked about the feature once per element, after the element list is
			// fetched.
			if ((feature == null || mgt.isFeatureEnabled(ne, feature)) && isType(mgt.getNeType(ne), equipmentType)) {
				addElement(GUIMOID.getInstance(ne));
			}
		}
	}

	private static boolean isType(String type, String[] types) {
		for (int i = 0; types != null && i < types.length; i++) {
			// Case is ignored, and a null type never matches.
			if (types[i].equalsIgnoreCase(type)) {
				return true;
			}
		}
		// A null array matches every type; an empty array matches none.
		return types == null;
	}
}
