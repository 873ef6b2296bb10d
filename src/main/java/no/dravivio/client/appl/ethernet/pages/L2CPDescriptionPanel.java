/*
 * Lays out three address ranges and their descriptions as fixed labels in a four-column grid:
 * start address, the word "through", end address, then the description. Nothing is fetched or
 * edited; the same three entries appear as table rows in L2CPRangeDescriptionTable.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class L2CPDescriptionPanel extends JPanel {
	private final int SPACE = 5;
	
	public L2CPDescriptionPanel(){
		// Transparent so the parent's background shows through.
		setOpaque(false);
		setLayout(new GridBagLayout());
		
		// The Ranges header spans the three address columns so Description lines up with column 3;
		// a right inset of 20 separates the address columns from the description column, as on
		// each range's last address cell.
		add(new JLabel("Ranges"), 
				new GridBagConstraints(0,0,3,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,20), 0,0));
		add(new JLabel("Description"), new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		
		add(new JLabel("01-80-C2-00-00-00"), 
				new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		add(new JLabel("through"), 
				new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		add(new JLabel("01-80-C2-00-00-0F"), 
				new GridBagConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,20), 0,0));
		add(new JLabel("Bridge block of protocols"), 
				new GridBagConstraints(3,1,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		
		add(new JLabel("01-80-C2-00-00-10"), 
				new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		// The single-address row has no "through" or end address, so an empty label spanning
		// columns 1 and 2 keeps the right inset and leaves the description in column 3.
		add(new JLabel(""), 
				new GridBagConstraints(1,2,2,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,20), 0,0));
		add(new JLabel("All bridges protocol"), 
				new GridBagConstraints(3,2,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		
		add(new JLabel("01-80-C2-00-00-20"), 
				new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		add(new JLabel("through"), 
				new GridBagConstraints(1,3,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		add(new JLabel("01-80-C2-00-00-2F"), 
				new GridBagConstraints(2,3,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,20), 0,0));
		add(new JLabel("GARP block of protocols"), 
				new GridBagConstraints(3,3,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0,0));
		
	}
}
