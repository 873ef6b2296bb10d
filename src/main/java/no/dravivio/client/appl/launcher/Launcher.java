/*
 * A dialog that runs an action for a network element. The user picks the element in a combo box,
 * and the Run button performs whatever the configured parameters ask for: a method invoked on the
 * chosen object, a method invoked on the first MBean of a named service, a command resolved
 * against the selection, or any mix of these. setParams loads the parameters and fills the combo,
 * so it needs initUI to have built the combo first. setVisible adds a leading "None" entry when
 * requested.
 */
package no.dravivio.client.appl.launcher;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import no.dravivio.client.gui.Desktop;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.newxc.AxxNeComboBox;
import no.dravivio.client.gui.ne.NeComboBoxModel;
import no.dravivio.client.util.MOIDContext;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.client.util.StringUtil;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.Logger;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.ManagementServer;

/**
 * The launcher application is used to launch a (client) application either
 * locally by invoking a method on a class/object or remotely on the
 * management server. 
 * <p>
 * Parameters:
 * <ul>
 *    <li>title - dialog title</li>
 *    <li>text - dialog description</li>
 *    <li>invoke - the method to invoke</li>
 *    <li>feature - the feature of the network element</li>
 * </ul>
 *
 */
public class Launcher extends DialogWindow implements IEnvParam {
	
	private static final String ERROR_MSG = 
		"Unable to run application as a result of incorrect\n"+
		"configuration.\n\nSee the log for more details.";

	// Parameter names
	private static final String TITLE = "title";
	private static final String TEXT = "text";
	private static final String INVOKE = "invoke";	
	private static final String CMD = "cmd";
	private static final String FEATURE = "feature";
	private static final String MBEAN = "mbean";
	private static final String SHOW_NONE = "show_none";
	/**
	 * Placeholder at index 0 that stands for no selected object.
	 */
	private static final String NONE = "None";

	// UI
	private String title = "Run";
	private String text = 
		"Please select a network element and then\n"+
		"press 'Run' to start the application";

	// Invoke info
	private String feature;
	private String cmd;
	private String invoke;
	private String service;

	// Object selection combo
	private AxxNeComboBox combo;

	// State
	private MOID moid;
	/**
	 * When true, index 0 of the combo is the "None" placeholder rather than a real element.
	 */
	private boolean showNone;
	/**
	 * Guards initUI so that repeated calls do not add a second combo or listener.
	 */
	private boolean initialized = false;
	/**
	 * Kept in step with moid so that commands see the current selection.
	 */
	private MOIDContext moidContext;

	public void initUI() {
		if(!initialized) {
			moidContext = new MOIDContext();
			setIcon(
				ResourceService.getInstance().getImage("32x32/Run.gif"));
			getApplyButton().setVisible(false);
			combo = new AxxNeComboBox(null);
			setInsets(new Insets(10, 6, 20, 6));
			add(combo);
			combo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Picking index 0 while "None" is shown clears the selection, which sends ok()
					// down the service branch instead of the object branch.
					if(showNone && combo.getSelectedIndex() == 0) {
						moid = null;
					} else {
						moid = combo.getSelectedNE();
					}
					moidContext.setMOID(moid);
					getOKButton().setEnabled(true);
				}
			});
			combo.setMaximumRowCount(20);
			JButton ok = getOKButton();
			ok.setText("Run");
			initialized = true;
		}
	}

	public Env getParams(Env env) {
		return null;
	}

	public void setParams(Env env) {
	    // Each key falls back to the field's current value, so a parameter missing from a later
	    // Env keeps the earlier setting.
	    title = env.getString(TITLE, title);
		text = env.getString(TEXT, text);
	    invoke = env.getString(INVOKE, invoke);
	    feature = env.getString(FEATURE, feature);
	    service = env.getString(MBEAN, service);
	    cmd = env.getString(CMD, cmd);
        showNone = env.getBoolean(SHOW_NONE);
	    setTitle(title);
		// A literal backslash followed by n in the configured text becomes a line break; for
		// example the two characters \ and n in "A\nB" produce two lines, A and B.
		setText(StringUtil.replace(text, "\\n", "\n"));
		NeComboBoxModel model = new NeComboBoxModel(feature);
		combo.setModel(model);
		try {
			// An empty model makes this throw, and that is swallowed so the dialog still opens.
			combo.setSelectedIndex(0);
		} catch (Throwable t) {
			// Do nothing
		}
		// Run starts enabled only when there is a method or a command to run; choosing an element
		// enables it later through the combo listener.
		getOKButton().setEnabled(invoke != null || cmd != null);
	}

	/**
	 * "None" is inserted when the dialog is shown with show_none set, unless the model already
	 * starts with it.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(visible && showNone) {
			NeComboBoxModel model = (NeComboBoxModel)combo.getModel();
			// The check stops a second "None" from being inserted each time the dialog is shown
			// again.
			if(!(model.getSize() > 0 && NONE.equals(model.getElementAt(0)))) {
				model.insertElementAt(NONE, 0);
				combo.setSelectedIndex(0);
			}
		}
	}

	/**
	 * The three branches are independent, so for example a chosen object with both invoke and cmd
	 * set runs the method and then the command.
	 */
	public boolean ok() {
		boolean ok = false;
		if(moid != null && invoke != null) {
			try {
				MgtUtil.getInstance().getMgtService().invoke(moid, invoke, null, null);
				ok = true;
			} catch (Throwable t) {
				Logger.getLogger().error("Unable to invoke method '" + invoke + "' on object " + moid, t);
				Desktop.getInstance().showErrorDialog(ERROR_MSG);
			}
		}
		if(moid == null && service != null) {
			try {
				ManagementServer svc = MgtUtil.getInstance().getMgtService();
				// Only the service name is filled in, so the query matches by service, and the
				// first result in the list is the one used.
				MOID moid = new MOID(null, service, null);
				MOIDList list = svc.queryMBeans(moid);
				MOID match = list.getMOID(0);
				MgtUtil.getInstance().getMgtService().invoke(match, invoke, null, null);
			} catch (Throwable t) {
				Logger.getLogger().error("Unable to invoke method '" + invoke + "' from service " + service, t);
				Desktop.getInstance().showErrorDialog(ERROR_MSG);
			}
			ok = true;
		}
		// The command text is first resolved against the selection context, then executed with
		// that same context.
		if(cmd != null) {
			String tmp = CommandManager.resolveContext(cmd, moidContext);
			CommandManager.getInstance().execute(tmp, moidContext);
			ok = true;
		}
		// Reached when no branch ran, for example when an object is chosen but only service is
		// configured.
		if(!ok) {
			Logger.getLogger().error("No action set for the run button");
			Desktop.getInstance().showErrorDialog(ERROR_MSG);
		}
		// The dialog's own OK handling runs whether or not an action succeeded.
		return super.ok();
	}

}
