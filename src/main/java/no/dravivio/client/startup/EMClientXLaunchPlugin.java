/*
 * Plugin that hands out one EMClientArgumentParser, created on the first getArgumentParser call
 * and reused afterwards.
 */
package no.dravivio.client.startup;

import no.dravivio.common.xlaunch.ArgumentParser;

public class EMClientXLaunchPlugin extends ClientXLaunchPlugin{
    
    private EMClientArgumentParser parser;

    
    public ArgumentParser getArgumentParser(){
        if ( parser == null ){
            parser = new EMClientArgumentParser();
        }
        return parser;
    }
    public void setApplication(Object app){

    }
}
