/*
 * A window in which the user picks one protocol stack from a combo box and sees its diagram in a
 * card layout inside a scroll pane, with back and forward navigation. initUI takes the sorted
 * names and panels from ProtocolStackFactory and uses each name both as a combo entry and as a
 * card key, so a selection shows the matching card. Each selection also records an Address holding
 * the name on the navigation toolbar. handleAddress turns such an address back into a combo
 * selection, and setNE preselects the stack whose UserLabel matches an equipment's type.
 */
package no.dravivio.client.appl.protocolviewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import no.dravivio.client.gui.AxxSpace;
import no.dravivio.client.gui.NavigationToolbar;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.client.gui.addressing.INavigational;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.template.INavigationOperations;
import no.dravivio.client.gui.template.cmd.BackAction;
import no.dravivio.client.gui.template.cmd.ForwardAction;
import no.dravivio.client.gui.wfwizard.ActivityPage;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.deploy.ComponentList;
import no.dravivio.mgt.deploy.ComponentListImpl;

public class ProtocolViewer extends CommonWindow implements INavigational
{
	private NavigationToolbar navToolbar;
	private JComboBox combo;
	private JPanel panel;
	private CardLayout cardLayout;

	public void initUI()
	{
		setTitle("Protocol Viewer");
		setLocation(200, 200);
		setSize(500, 400);

		// The back and forward actions are the ones ProtocolViewerApplicationContext registers.
		navToolbar = new NavigationToolbar(appContext
			.getAction(BackAction.class), appContext
			.getAction(ForwardAction.class));

		ProtocolStackFactory mgr = ProtocolStackFactory.getInstance();
		String[] stackNames = (String[])mgr.getSortedStackNames().toArray(
			new String[0]);

		combo = new JComboBox(stackNames);
		navToolbar.add(new AxxSpace(10, 0));
		navToolbar.add(combo);
		navToolbar.setFillWidth(true);

		addToolbar(navToolbar);

		getToolbarContainer().setEnablePopupMenu(false);
		getToolbarContainer().setShowLabels(false);

		panel = new JPanel();
		panel.setBackground(ActivityPage.BACKGROUND);

		cardLayout = new CardLayout();
		panel.setLayout(cardLayout);

		JScrollPane scrollPane = new JScrollPane(panel);

		// Card keys equal the combo strings. CardLayout first shows the first card added, which
		// matches the combo's initial selection of index 0.
		for (int i = 0; i < stackNames.length; i++)
			panel.add(mgr.getStackPanel(stackNames[i]), stackNames[i]);

		setLayout(new BorderLayout());
		add(scrollPane, "Center");

		appContext.setActive(INavigationOperations.class, navToolbar);
		
		// Registered before setNE runs, so the initial preselection also switches the card and
		// records an address.
		combo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String id = (String)combo.getSelectedItem();
				cardLayout.show(panel, id);
				
				Address address = new Address(id);
				address.setSource(ProtocolViewer.this);
				
				navToolbar.add(address);
			}
		});
		
		
		// With no equipment in Env, the first stack stays shown.
		MOID ne = (MOID)Env.getInstance().getObject("EQUIPMENT.MOID");
		
		if (ne != null) 
			setNE(ne);
	}
	
	public void setNE(MOID moid)
	{
		if (moid != null)
		{
			// The resource id maps to an equipment type, and that type's UserLabel is the key the
			// factory used for its panel.
			String id = MgtUtil.getInstance().getMgtService().getEquipmentType(moid.getResourceId());
			
			try
			{
				ComponentList cmpList = ComponentListImpl.getInstance();
				String brandedName = cmpList.getProperty(id, "UserLabel");
			
				// A label that is not in the list leaves the selection unchanged in a non-editable
				// JComboBox.
				combo.setSelectedItem(brandedName);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
			combo.setSelectedIndex(0);
	}

	public void home()
	{}

	/**
	 * @see no.dravivio.client.gui.addressing.INavigational#handleAddress(no.dravivio.client.gui.addressing.Address)
	 */
	public Address handleAddress(Address address)
	{
		// The address text is the stack name stored by the combo listener, and selecting it lets
		// that listener show the card.
		String id = address.toString();
		
		combo.setSelectedItem(id);
		
		return address;
	}
}
