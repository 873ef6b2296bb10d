/*
 * Action that opens a DesktopWindow subclass, named by class, in a dialog. execute loads the class
 * named in a RunParam and checks that it extends DesktopWindow. It then creates it with its
 * no-argument constructor, sets the dialog frame type and loads its configuration before showing
 * it. Errors inside the try are logged and the action still returns OK.
 */
package no.dravivio.client.appl.test;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.JDialogWrapper;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.val.AxxString;

import org.apache.log4j.Category;

public class Run extends AxxAction {
  public static Category log = Category.getInstance("Desktop");

  public Run() {
    super("Run", "Run", "MagicWand.gif", "Run an application", "control alt R", 'R');
  }

  /**
   * Opens the DesktopWindow class named in the parameter as a dialog.
   */
  public AxxResult execute(AxxParam p) {
    // A null parameter does nothing and returns OK; the cast to RunParam is outside the try, so
    // another parameter type throws ClassCastException to the caller.
    if (p != null) {
      RunParam op = (RunParam)p;
      String app = op.className.value();
      try {
        Class cls = Class.forName(app);
        if (DesktopWindow.class.isAssignableFrom(cls)) {
          Env env = new Env();

          DesktopWindow dw = (DesktopWindow)cls.newInstance();

          if (env != null && env.size() > 0) {
            if (dw instanceof IEnvParam) {
              ((IEnvParam)dw).setParams(env);
            } else {
              log.error("Application does not accept parameters: " + dw.getId());
            }
          }
          dw.setFrameType(JDialogWrapper.class);
          dw.initConfig();
          dw.setDefaultCloseOperation(DesktopWindow.DISPOSE_ON_CLOSE);
          dw.setVisible(true);
        } else {
          log.error("Run application has to be DesktopWindow");
        }
      } catch (Exception ex) {
        log.error("Failed to run application", ex);
      }
    }
    return OK;
  }

  static public class RunParam extends AxxParam {
    /**
     * Defaults to the TextEditor class name, so a fresh RunParam opens that window.
     */
    public AxxString className = AxxString.create("no.dravivio.client.appl.tedit.TextEditor", null, null);
  }


}
