package no.dravivio.mgt;

/**
 * Thrown when an operation that changes attributes or table rows of a managed object fails, for
 * example when a table has no free entries.
 */
public class AttributesOperationException extends MBeanException {

    private static final long serialVersionUID = 1L;

    /**
     * A subclass of MBeanException, so handlers of that exception catch it too.
     */
    public AttributesOperationException(String msg) {
        super(msg);
    }
}
