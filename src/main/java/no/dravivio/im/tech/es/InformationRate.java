package no.dravivio.im.tech.es;

import java.io.Serializable;

/**
 * An information rate (bandwidth) of an Ethernet service, in whole Mbit/s.
 */
public class InformationRate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The rate is held as given, null included; no range is checked here.
     */
    private final Integer value;

    public InformationRate(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
