/*
 * Callback with a single method that reports whether a login succeeded.
 */
package no.dravivio.client.appl.lic;

public interface LoginListener
{
   public void loggedIn(boolean loggedIn);
}
