package no.dravivio.im.common.wfm;

/**
 * The management interface of the workflow engine objects (class
 * no.dravivio.im.common.wfm.WFEngine) that MBeanProxy implements.
 */
public interface WFEngineMBean extends WFEngine {
}
