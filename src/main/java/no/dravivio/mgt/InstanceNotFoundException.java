package no.dravivio.mgt;

/**
 * A managed object that was looked for does not exist, or has no proxy.
 */
public class InstanceNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare it, unlike MBeanException.
     */
    public InstanceNotFoundException(String text) {
        super(text);
    }
}
