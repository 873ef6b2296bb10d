package no.dravivio.mgt.security;

/**
 * Thrown when logging on to the management server or an element fails.
 */
public class AxxLoginException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message is the only detail carried; no cause is attached.
     */
    public AxxLoginException(String msg) {
        super(msg);
    }
}
