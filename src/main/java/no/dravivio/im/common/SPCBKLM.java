package no.dravivio.im.common;

/**
 * The id of an SDH termination point by its place in the multiplex structure (port, then the
 * C, B, K, L, M numbers of its AUG, AU, TUG-3, TUG-2 and TU), written in its name.
 */
public class SPCBKLM extends SPContainerId {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives an empty id, the end of a cross-connect not set yet.
	 */
	public SPCBKLM() {
	}

	public SPCBKLM(String name) {
		super(name);
	}
}
