/*
 * A workflow page that reports the progress and outcome of the structuring operation with a status
 * label, a 0 to 100 progress bar and a button that appears only after an error. Through
 * IStatusFeedback, status texts go to the label with their mode ignored, progress values go to the
 * bar, and setStatus does nothing. showFinalMessage hides the bar and leaves only the final text.
 * setError reveals the button, which opens an exception dialog for the stored throwable.
 */
package no.dravivio.client.appl.newsdhstructuring.OldUnused;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.AxxMultilineLabelUI;
import no.dravivio.client.gui.AxxProgressBar;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.common.IStatusFeedback;

public class SDHProgressPage extends WorkflowPage implements IStatusFeedback {
    private static final int MARGIN = 10;

	private JLabel label = new JLabel("In progress");
	private AxxProgressBar progress = new AxxProgressBar(0,100);
	private JButton btn = new JButton("More information...");
	private Throwable exception;

	public Component getComponent() {
		JPanel center = new JPanel(new GridBagLayout());
		// The bar and the button share grid cell (0,1); the bar's 50-pixel bottom inset and the
		// button's 50-pixel top inset place the button below the bar within that cell.
		center.add(label, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, MARGIN), 0, 0));
		center.add(progress, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 50, MARGIN), 0, 0));
		center.add(btn, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(50, 0, 0, MARGIN), 0, 0));
		addCenter(center);

		btn.setVisible(false);
		label.setUI(new AxxMultilineLabelUI());
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setVerticalAlignment(JLabel.CENTER);

        btn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                // The throwable is read when the button is clicked, so the most recent setError
                // call decides what is shown.
                DesktopWindow.getDesktopWindow(panel).getApplicationContext().showExceptionDialog("Unsuccessful operation", exception);
            }
        });
		// This returns the inherited panel rather than center, which was handed to addCenter.
		return panel;
	}

	public void showFinalMessage(String text) {
		progress.setVisible(false);
		label.setText(text);
	}

	public void setError(Throwable t) {
		btn.setVisible(true);
		exception=t;
	}

  /* *******************************/
  /* ***** IStatusFeedback ********/
  /* *******************************/
    public void setStatusText(String status)
    {
        label.setText(status);
    }

    public void setStatusText(String status, int mode)
    {
        label.setText(status);
    }

    public void setStatusProgress(int value)
    {
       progress.setValue(value);
    }

   public void setStatus(Object id, Object statusValue){}

   public String getId(){return null;}
   public Icon getIcon(){return null;}
   public Icon getSmallIcon(){return null;}
   public String getName(){return "Completing the SDH Structuring Wizard";}
   public String getDescription(){
       return "This step shows the result of the structuring operation.";
	}
}
