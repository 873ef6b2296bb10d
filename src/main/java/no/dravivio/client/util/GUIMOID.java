package no.dravivio.client.util;

import javax.swing.ImageIcon;

import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.MOID;

/**
 * A MOID as shown in the client: with a label, an icon after its class
 * ("16x16/&lt;simple class name&gt;.gif") and a piece of user data.
 */
public class GUIMOID extends MOID {

	private static final long serialVersionUID = 1L;

	private Object userData;

	private GUIMOID(MOID moid) {
		// Only class name, name and resource id carry over; user data starts as null.
		super(moid.getClassname(), moid.getName(), moid.getResourceId());
	}

	/** The GUIMOID of a MOID; a GUIMOID is returned as is, null gives null. */
	public static GUIMOID getInstance(MOID moid) {
		// null passes the cast as null; an existing GUIMOID is returned as is and keeps its user
		// data.
		if (moid == null || moid instanceof GUIMOID) {
			return (GUIMOID) moid;
		}
		return new GUIMOID(moid);
	}

	/** The object's own name. */
	public String getBaseLabel() {
		String name = getName();
		// Without a name the object id is shown.
		return name != null ? name : String.valueOf(getObjectId());
	}

	/** The label with the object's kind, e.g. "Slot-3 (ModuleProtection)". */
	public String getLabel() {
		String cls = getClassname();
		// Only the part after the last dot is shown; a class name without a dot is used whole.
		// Example: "a.b.Slot" gives "Slot".
		return cls == null ? getBaseLabel() : getBaseLabel() + " (" + cls.substring(cls.lastIndexOf('.') + 1) + ")";
	}

	public ImageIcon getIcon() {
		String cls = getClassname();
		// Without a class name the generic image "16x16/MO.gif" is used.
		return ResourceService.getInstance().getImage("16x16/" + (cls == null ? "MO" : cls.substring(cls.lastIndexOf('.') + 1)) + ".gif");
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
