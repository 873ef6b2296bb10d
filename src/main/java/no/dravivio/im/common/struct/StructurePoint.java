package no.dravivio.im.common.struct;

import java.io.Serializable;

/**
 * A point of an SDH structure: a port, an AUG or a TUG.
 */
public interface StructurePoint extends Serializable {
}
