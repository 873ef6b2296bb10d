/*
 * Plugin proxy giving each instance its own EMClientArgumentParser, created with the proxy and
 * returned by getArgumentParser.
 */
package no.dravivio.client.startup;

import no.dravivio.common.xlaunch.ArgumentParser;
import no.dravivio.common.xlaunch.XMLRPCXLaunchPluginProxy;

public class EMClientXLaunchPluginProxy extends XMLRPCXLaunchPluginProxy {
    EMClientArgumentParser parser = new EMClientArgumentParser();
    public ArgumentParser getArgumentParser(){
        return parser;
    }   
}
