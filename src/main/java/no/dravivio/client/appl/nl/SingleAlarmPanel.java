package no.dravivio.client.appl.nl;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel beside a notification list that shows the notification chosen in it.
 */
public class SingleAlarmPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Shows only a centred label.
     */
    public SingleAlarmPanel() {
        super(new BorderLayout());
        add(new JLabel("No notification selected", JLabel.CENTER), BorderLayout.CENTER);
    }
}
