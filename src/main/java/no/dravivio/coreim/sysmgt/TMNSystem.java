package no.dravivio.coreim.sysmgt;

/**
 * The management server's system object; the client names its class and reaches it through
 * its interface TMNSystemMBean.
 */
public abstract class TMNSystem implements TMNSystemMBean {
}
