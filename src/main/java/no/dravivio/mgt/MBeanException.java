package no.dravivio.mgt;

/**
 * Thrown by the management server when reading, writing or invoking on a managed object fails.
 */
public class MBeanException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked. MBeanProxy rethrows it as is only from methods that declare it, and wraps it
     * otherwise.
     */
    public MBeanException(String msg) {
        super(msg);
    }
}
