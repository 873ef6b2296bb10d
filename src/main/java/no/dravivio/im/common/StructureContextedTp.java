package no.dravivio.im.common;

/**
 * A termination point inside a module (an internal TP, such as a mapper's VC on the backplane),
 * known by its structure context: the termination point of the structure it belongs to, which is
 * what an "InternalTp" column of a cross-connect holds.
 */
public class StructureContextedTp extends SPCBKLM {

	private static final long serialVersionUID = 1L;

	private final SPContainerId structureContext;

	public StructureContextedTp() {
		// Gives an empty id with no structure context.
		this(null, null);
	}

	public StructureContextedTp(String name, SPContainerId structureContext) {
		super(name);
		// May be null. It is not part of equals or hashCode, which compare the name only.
		this.structureContext = structureContext;
	}

	public SPContainerId getStructureContext() {
		return structureContext;
	}
}
