/*
 * Runs the Ethernet service wizard window, where Finish commits the workflow on a background
 * AppThread started in initUI, so initUI must run before finish. The isFinishedPressed flag is
 * shared by that thread and the button updates. It stops a second Finish from committing again
 * unless the commit threw or left the current activity in ERROR. retry, rollback and
 * continueOperation send the codes 3, 1 and 2 to the callback set by addCallback, and do nothing
 * when none is set.
 */
package no.dravivio.client.appl.ethernet;

import no.dravivio.client.appl.ethernet.pages.MultiStatusFeedbackSummaryPage;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.AppThread;
import no.dravivio.client.gui.ToolbarConstraints;
import no.dravivio.client.gui.wfwizard.NeWorkflowWizard;
import no.dravivio.client.gui.wfwizard.WizardModel;
import no.dravivio.client.gui.wfwizard.WorkflowWizardModel;
import no.dravivio.client.gui.wfwizard.cmd.NextAction;
import no.dravivio.client.gui.wfwizard.cmd.PreviousAction;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.common.ICallback;
import no.dravivio.common.Logger;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.msg.EnvironmentException;

/**
 * Ethernet service wizard window.
 */
public class EthernetWizard extends NeWorkflowWizard {

	private ICallback callback;
	private AppThread appThread;
	private boolean isFinishedPressed = false;

	/**
	 * Translation key for the label the close button gets once Finish has been pressed.
	 */
	private String STR_COMMON_CLOSE = "$Common.CLOSE";

	/**
	 * Constructs the Ethernet service wizard window.
	 */
	public EthernetWizard() {
		super("ESC");
	}

	public void initUI() {
		initUI(EthernetWizardApplicationContext.ACTIONS);
		setTitle("Ethernet Service Wizard");
		setLocation(100, 100);
		setSize(900, 670);

		toolbar.add(appContext.getAction(RefreshAction.class));
		addToolbar(toolbar, new ToolbarConstraints(0, 150,
				true));
		getToolbarContainer().setShowLabels(false);
		getViewMenu(viewMenu);
		appThread = new AppThread("EthernetWizard", 1);
		appThread.start();
		getApplicationContext().addCleanUp(appThread);
	}

	public void addCallback(ICallback cb) {
		this.callback = cb;
	}

	public void retry() {
		if (callback != null) {
			callback.call(new Integer(3));
		}
	}

	public void rollback() {
		if (callback != null) {
			callback.call(new Integer(1));
		}
	}

	public void continueOperation() {
		if (callback != null) {
			callback.call(new Integer(2));
		}
	}

	public void finish() {
		appThread.addOp(new AppOperation() {
			public Object execute() {
				if (!isFinishedPressed) {
					isFinishedPressed = true;
					previous.setEnabled(false);
					try {
						// The cast assumes the current page is the multi-status summary; any
						// failure, including a different page, lands in the catch below and frees
						// Finish again.
						MultiStatusFeedbackSummaryPage page = (MultiStatusFeedbackSummaryPage) getModel()
								.getCurrent().getPage();
						WorkflowWizardModel mgr = (WorkflowWizardModel) getModel();
						mgr.getWorflowEngine().commit(
								page.getMultiFeedbackStatus());
						// If the commit leaves the current activity in state ERROR, in any letter
						// case, Finish is freed so the user can try again.
						if (mgr.getActivity(
								mgr.getWorflowEngine().getCurrentActivity())
								.getState().equalsIgnoreCase("ERROR")) {
							isFinishedPressed = false;
						}
					} catch (Throwable t) {
						EnvironmentException e = new EnvironmentException(
								"Unable to save wizard contents", t);
						Logger.getLogger().error(
								"Unable to save wizard contents", e);
						isFinishedPressed = false;
					}
					// the buttons follow the flag as it is now
					updateButtons();
				}
				return null;
			}
		});
	}

	public void close() {
		cancel();
	}

	/**
	 * With enable true, Finish is disabled, Stop hidden and Rollback shown; with false, the
	 * opposite.
	 */
	class ButtonsSetter implements Runnable {
		boolean enable;

		public ButtonsSetter(boolean enable) {
			this.enable = enable;
		}

		public void run() {
			finish.setEnabled(!enable);
			stop.setVisible(!enable);
			rollback.setVisible(enable);
		}
	}

	public void setEnableOptionalHyperlinks(boolean enable) {
		ApplicationRunner.getInvokeLaterProcessor().invokeLater(
				new ButtonsSetter(enable));
	}

	protected boolean isRestartable() {
		return false;
	}

	protected void updateButtons() {
		ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {
			public void run() {
				// For example, with 4 activities at step index 3, Next is off and Finish is on
				// unless it was already pressed; at index 2, Next follows the model and Finish is
				// off.
				WizardModel model = getModel();
				int num = model.getActivityCount();
				int index = model.getCurrentStep();

				boolean enabled = model.isNextEnabled();
				// The Next action follows the model alone, while the Next button is also turned
				// off on the last step.
				appContext.getAction(NextAction.class).setEnabled(enabled);
				next.setEnabled(enabled);
				if (index < num - 1) {
					if (enabled) {
						next.setEnabled(true);
					}
				} else {
					next.setEnabled(false);
				}

				enabled = model.isPreviousEnabled();
				appContext.getAction(PreviousAction.class).setEnabled(enabled);
				// After Finish, Previous stays disabled and the close button shows the translated
				// close text.
				if (isFinishedPressed) {
					enabled = false;
					close.setText(TranslationManager.getInstance().getString(
							STR_COMMON_CLOSE));
				}
				previous.setEnabled(enabled);
				finish.setEnabled((index == num - 1) && !isFinishedPressed);
			}
		});
	}
}
