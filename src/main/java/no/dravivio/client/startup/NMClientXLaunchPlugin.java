/*
 * Plugin that hands out one NMClientArgumentParser, created on the first getArgumentParser call
 * and reused afterwards.
 */
package no.dravivio.client.startup;

import no.dravivio.common.xlaunch.ArgumentParser;

public class NMClientXLaunchPlugin extends ClientXLaunchPlugin{
    
    private NMClientArgumentParser parser;

    
    public ArgumentParser getArgumentParser(){
        if ( parser == null ){
            parser = new NMClientArgumentParser();
        }
        return parser;
    }
    public void setApplication(Object app){

    }
}
