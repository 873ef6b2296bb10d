package no.dravivio.common.lm;

import java.io.Serializable;
import java.util.Date;

/**
 * One licence held by the licence server.
 */
public class LicenseInfo implements Serializable {

	private String feature;

	private String signature;

	private Date expiryDate;

	/**
	 * Null means the licence is not node-locked; isNodeLocked tests exactly that.
	 */
	private Object nodeLockData;

	private int maxActive;

	/**
	 * How many are in use now; nothing in this class checks it against maxActive.
	 */
	private int currentActive;

	/**
	 * @param expiryDate null: it does not expire
	 * @param nodeLockData the node the licence is locked to, or null when it is not locked
	 */
	public LicenseInfo(String feature, String signature, Date expiryDate, Object nodeLockData, int maxActive,
			int currentActive) {
		this.feature = feature;
		this.signature = signature;
		this.expiryDate = expiryDate;
		this.nodeLockData = nodeLockData;
		this.maxActive = maxActive;
		this.currentActive = currentActive;
	}

	public String getFeature() {
		return feature;
	}

	public String getSignature() {
		return signature;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public boolean isNodeLocked() {
		return nodeLockData != null;
	}

	public Object getNodeLockData() {
		return nodeLockData;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public int getCurrentActive() {
		return currentActive;
	}
}
