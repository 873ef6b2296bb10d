/*
 * Application context for the backplane cross-connect lister, registering the Refresh, SelectAll
 * and Delete actions that the lister also passes to initUI.
 */
package no.dravivio.client.appl.xcbp;

import no.dravivio.client.gui.template.CommonWindowApplicationContext;

public class BackplaneXCListerApplicationContext extends CommonWindowApplicationContext{
	
	public static String[] ACTIONS = new String[]{"Refresh","SelectAll","Delete"};


	public BackplaneXCListerApplicationContext(){
		super("BackplaneXCLister", BackplaneXCLister.class);
	}

	
	public void initialize(){
		addActions(ACTIONS);
	}

}
