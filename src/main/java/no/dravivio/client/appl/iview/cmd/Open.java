/*
 * Opens an image in the viewer window of the action's context, asking the user with a file chooser
 * when no file name is passed in.
 */
package no.dravivio.client.appl.iview.cmd;

import javax.swing.JFileChooser;

import no.dravivio.client.appl.iview.ImageViewer;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.Env;
import no.dravivio.common.val.AxxString;

public class Open extends AxxAction {
    
    public Open() {
        super("Open", "Open", "Open.gif", "Open an image", "", 'O');
    }

    public AxxResult execute(AxxParam p) {
        // Any parameter other than OpenParam fails this cast with a ClassCastException.
        OpenParam op = (OpenParam)p;
        ImageViewer v = (ImageViewer)appContext.getDesktopWindow();
        String fn = op.filename.value();
        if(fn == null) {
            // The chooser starts in the "resources.images" setting, or in the images folder under
            // the client resource root when that setting is absent.
            String path = Env.getInstance().getString("resources.images", Client.resRoot + "images/");
            JFileChooser chooser = new JFileChooser(path);
            int returnVal = chooser.showOpenDialog(appContext.getComponent());
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                fn = chooser.getSelectedFile().getAbsolutePath();
            } else {
                fn = null;
            }
        }
        // A null name, from a cancelled chooser, gives an error result and leaves the viewer
        // untouched.
        if(fn != null) {
            v.loadImage(fn);
            return AxxResult.OK;
        } else {
            return AxxResult.error("Missing filename");
        }
    }

    public static class OpenParam extends AxxParam {

        /**
         * Starts out null, which is what makes execute ask the user.
         */
        public AxxString filename = AxxString.create(null, null, "Image filename");
        
    }
    
}
