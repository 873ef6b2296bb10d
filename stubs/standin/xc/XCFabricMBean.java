package standin.xc;

/**
 * Stands in for the cross-connect fabric MBean interface of a network element model (each model
 * has its own, extending no.dravivio.im.common.xc.XCFabricMBean): the stand-in's fabric objects
 * have the class standin.xc.XCFabric, and the management server stand-in answers their operations.
 */
public interface XCFabricMBean extends no.dravivio.im.common.xc.XCFabricMBean {
}
