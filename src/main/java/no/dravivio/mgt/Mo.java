package no.dravivio.mgt;

/**
 * Base interface of every managed object proxy made by {@link MBeanProxy}.
 */
public interface Mo {
}
