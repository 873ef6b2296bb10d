package no.dravivio.im.common;

/**
 * An SPCBKLM that may take part in a broadcast (drop) cross-connect, as the ends and legs of
 * broadcast cross-connects are given.
 */
public class SPDCBKLM extends SPCBKLM {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives an empty id, as SPCBKLM's no-argument constructor does.
	 */
	public SPDCBKLM() {
	}

	public SPDCBKLM(String name) {
		super(name);
	}
}
