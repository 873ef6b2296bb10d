/*
 * Registers the single ConnectPT action under the context name AUConnect when the context is
 * initialized.
 */
package no.dravivio.client.appl.au;

import no.dravivio.client.appl.au.cmd.ConnectPT;
import no.dravivio.client.gui.ApplicationContext;

public class AUApplicationContext extends ApplicationContext
{
   public AUApplicationContext()
   {
      super("AUConnect", null);
   }

   public void initialize()
   {
      add(new ConnectPT());
   }

}
