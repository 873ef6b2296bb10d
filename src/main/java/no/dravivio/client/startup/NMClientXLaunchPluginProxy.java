/*
 * Plugin proxy giving each instance its own NMClientArgumentParser, created with the proxy and
 * returned by getArgumentParser.
 */
package no.dravivio.client.startup;

import no.dravivio.common.xlaunch.ArgumentParser;
import no.dravivio.common.xlaunch.XMLRPCXLaunchPluginProxy;

public class NMClientXLaunchPluginProxy extends XMLRPCXLaunchPluginProxy {
    NMClientArgumentParser parser = new NMClientArgumentParser();
    public ArgumentParser getArgumentParser(){
        return parser;
    }   
}
