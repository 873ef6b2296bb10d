package no.dravivio.client.gui.attributes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.mgt.MOID;

/**
 * A dialog with the attributes of several managed objects, a tab each (an AxxAttributePanel in the
 * layout of the sheet id, from Layouts.xml). OK and Apply write the edited attributes; the status
 * receiver is told the result.
 */
public class AttributeSheet extends DialogWindow {

	private JTabbedPane tabs = new JTabbedPane();
	private ArrayList panels = new ArrayList();
	private IStatusFeedback status;

	public AttributeSheet(String title, DesktopWindow parent, boolean modal) {
		super(title, parent, modal);
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		tabs.setPreferredSize(new Dimension(380, 260));
		getApplyButton().setEnabled(true);
	}

	/** Where the results of Apply are told. */
	public void setStatus(IStatusFeedback status) {
		this.status = status;
	}

	/**
	 * Shows the objects in the layout of a sheet id: sources[j][i] is the j-th object of the i-th
	 * item; null entries are left out.
	 */
	public void setSources(String id, MOID[][] sources) {
		tabs.removeAll();
		panels.clear();
		// A null sources array leaves a sheet with no tabs. Panels and tabs are added in the same
		// order.
		for (int j = 0; sources != null && j < sources.length; j++) {
			for (int i = 0; i < sources[j].length; i++) {
				if (sources[j][i] != null) {
					AxxAttributePanel p = new AxxAttributePanel();
					p.setSource(sources[j][i], id);
					panels.add(p);
					tabs.addTab(GUIMOID.getInstance(sources[j][i]).getLabel(), p);
				}
			}
		}
	}

	public boolean apply() {
		boolean ok = true;
		for (int i = 0; i < panels.size(); i++) {
			// &= instead of && so every panel is applied even after one has failed.
			ok &= ((AxxAttributePanel) panels.get(i)).apply();
		}
		if (status != null) {
			// The status text stays for the given time. "$READY" is shown only when every panel
			// applied.
			status.setStatusText(ok ? "$READY" : "Unable to set the properties", 2);
		}
		return ok;
	}

	public boolean ok() {
		// OK writes just as Apply does and returns its result.
		return apply();
	}
}
