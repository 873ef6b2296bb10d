/*
 * Lets the user pick an XML file and queues an operation that hands its absolute path to the
 * resource panel. The chooser opens in the folder of the last pick, kept in a static field shared
 * by every instance, and lists only folders and files with the filter's extension. The add itself
 * runs later inside the queued operation, so execute returns OK at once whether or not a file was
 * chosen.
 */
package no.dravivio.client.appl.usermgt.cmd;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import no.dravivio.client.appl.usermgt.ResourcePanel;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Action to add a resource
*/
public class AddResourceAction extends AxxAction {

	/** The current path */
	static File path = new File(".");
	
    public AddResourceAction() {
        super("AddResource", "Add", "AddRow.gif", "Add a client configuration file", null, 'A');
    }
    
    public AxxResult execute(AxxParam param) {
		JFileChooser chooser = new JFileChooser(path);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(new ExtensionFileFilter("xml", "XML Resource files"));
		int returnVal = chooser.showOpenDialog(appContext.getComponent());
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			String fileName = chooser.getSelectedFile().getAbsolutePath();
			// Because the field is static, the next chooser from any instance starts in this
			// folder.
			AddResourceAction.path = chooser.getSelectedFile().getParentFile();
			final ResourcePanel rp = (ResourcePanel)appContext.get(ResourcePanel.class);
			appContext.addOp(new AppOperation() {
				public Object execute() {
		            setStatusProgress(-2);
		            setStatusText("Adding resource...");
					rp.addResource(fileName);
		            setStatusProgress(100);
		            setStatusText("");
					return SUCCESS;
				}
			});
		}
    	return OK;
    }
    
    class ExtensionFileFilter extends FileFilter {
    	
    	String ext;
    	String desc;
    	
    	public ExtensionFileFilter(String extension, String description) {
    		// Lower-cased with a leading dot so accept can compare it with the lower-cased name:
    		// "xml" becomes ".xml", which matches "Data.XML" but not "dataxml".
    		ext = "." + extension.toLowerCase();
    		desc = description;
    	}

		public boolean accept(File pathname) {
			// Directories are always accepted so the user can browse into them.
			return pathname.isDirectory() || pathname.getName().toLowerCase().endsWith(ext);
		}

		public String getDescription() {
			return desc;
		}
    	
    }
    
}
