package no.dravivio.mgt;

import no.dravivio.common.IPlugin;
import no.dravivio.mgt.security.AxxLoginException;

/**
 * Plug-in with hooks that run at the steps of logon, desktop start and shutdown.
 */
public interface IStartupCodeExecutionPlugin extends IPlugin {

    void preLogon(MOID eqMoid) throws AxxLoginException;

    /**
     * Unlike the other hooks, this one may throw any checked exception.
     */
    void preLogin(Object o) throws Exception;

    void preDesktop(Object o) throws AxxLoginException;

    void postDesktop(Object o) throws AxxLoginException;

    /**
     * shutDown and preLogout declare no checked exceptions.
     */
    void shutDown(Object o);

    void preLogout(Object o);
}
