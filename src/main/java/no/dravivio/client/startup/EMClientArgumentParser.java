/*
 * Builds the EMClient launch command from request arguments. Each of user, host, password, ne and
 * al that doGet finds is appended as " -name value", in that fixed order, so user u1 and ne 7 give
 * "EMClient -user u1 -ne 7". getKey returns EMClient for any arguments.
 */
package no.dravivio.client.startup;

import java.util.Hashtable;

import no.dravivio.common.rpc.AxxRpcException;
import no.dravivio.common.xlaunch.ArgumentParser;

public class EMClientArgumentParser extends ArgumentParser {
    public String getKey(Hashtable args) throws AxxRpcException{
        return "EMClient";
    }
    public String getCommandLineForLaunch(Hashtable args){
        String ret = "EMClient";
        String user = doGet(args,"user");
        if(user!=null){
            ret+=" -user "+user;
        }
        String host = doGet(args,"host");
        if(host!=null){
            ret+=" -host "+host;
        }
        String passwd = doGet(args,"password");
        if(passwd!=null){
            ret+=" -password "+passwd;
        }
        String ne = doGet(args,"ne");
        if(ne!=null){
            ret+=" -ne "+ne;
        }
        String al = doGet(args,"al");
        if(al!=null){
            ret+=" -al "+al;
        }
        return ret;
    }
}
