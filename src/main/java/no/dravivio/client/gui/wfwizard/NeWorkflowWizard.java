package no.dravivio.client.gui.wfwizard;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;

/**
 * An activity wizard for network elements of a type, over the workflow of the same name. When
 * the commit fails on an element it offers Retry, Rollback and Continue (shown with the Rollback
 * button) and calls retry, rollback or continueOperation.
 */
public abstract class NeWorkflowWizard extends ActivityWizard implements WorkflowWizard {

	private final JButton retryButton = new JButton("Retry");

	private final JButton continueButton = new JButton("Continue");

	/**
	 * @param neType the type of element, which names the workflow
	 */
	public NeWorkflowWizard(String neType) {
		super(neType);
		// Hidden like Rollback; they are shown together with it.
		retryButton.setVisible(false);
		continueButton.setVisible(false);
	}

	public void initUI(String[] actions) {
		super.initUI(actions);
		// Must come after super.initUI, which puts Rollback into the button panel.
		Container c = rollback.getParent();
		// Retry goes at Rollback's index, which moves Rollback one place on; Continue then goes
		// just after Rollback, giving Retry, Rollback, Continue.
		c.add(retryButton, indexOf(c, rollback));
		c.add(continueButton, indexOf(c, rollback) + 1);
		// Retry and Continue come and go with Rollback
		rollback.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				retryButton.setVisible(true);
				continueButton.setVisible(true);
			}

			public void componentHidden(ComponentEvent e) {
				retryButton.setVisible(false);
				continueButton.setVisible(false);
			}
		});
		retryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				retry();
			}
		});
		rollback.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rollback();
			}
		});
		continueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				continueOperation();
			}
		});
	}

	private static int indexOf(Container c, Object o) {
		return java.util.Arrays.asList(c.getComponents()).indexOf(o);
	}

	/** After a failure on an element: do the element's work again. */
	public void retry() {
	}

	/** After a failure on an element: undo the work done. */
	public void rollback() {
	}

	/** After a failure on an element: go on with the other elements. */
	public void continueOperation() {
	}

	/** Whether Finish may commit again after a commit went through; true by default. */
	protected boolean isRestartable() {
		return true;
	}

	protected void updateButtons() {
		super.updateButtons();
		// With a workflow that cannot restart, Finish stays off on the last step once its activity
		// is DONE; for example, with 5 steps it is off on step 4 when DONE.
		int last = getModel().getActivityCount() - 1;
		if (getModel().getCurrentStep() == last && !isRestartable()
				&& "DONE".equalsIgnoreCase(getModel().getCurrent().getActivity().getState())) {
			finish.setEnabled(false);
		}
	}
}
