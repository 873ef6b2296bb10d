/*
 * Edits eight int values as an 8x8 grid of checkboxes, where row y is one value and column x is
 * bit x of it. A column can be ticked in only one row, because ticking a box disables that column
 * in the other seven rows. setValue loads a copy and rebuilds selection and enabled state; each
 * click updates the copy and notifies the application context under COSVALUES; getValue returns
 * the copy.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxCheckBox;

/**
 * Class to edit Cos values, reperesented by int[8],
 * in a 8x8 set of checkboxes. The x axis represent the
 * 8 possible values, and the y axis represent the 8 possible groups.
 *
 */
public class CosValuesPanel extends JPanel
{
	public static final String COSVALUES = "COSVALUES";
    /**
     * Indexed [column x][row y]; each box's action command "xy" carries these two single-digit
     * indexes for the listener.
     */
    private AxxCheckBox cb[][] = new AxxCheckBox[8][8];
    private int data[];
    private ApplicationContext appContext;

    public CosValuesPanel()
    {
    	appContext = appContext;
    	
    	setOpaque(false);
    	setLayout(new GridBagLayout());
    	
    	Insets ins = new Insets(1,1,1,1);

    	for (int x=0;x<8;x++)
    	{
        	JLabel label = new JLabel(""+x);
    		this.add(label, new GridBagConstraints(x+1,0,1,1,0.0,0.0, GridBagConstraints.CENTER, 0, ins, 0, 0));
    	}

    	for (int y=0;y<8;y++)
    	{
        	JLabel label = new JLabel("Group "+(y+1));
    		this.add(label, new GridBagConstraints(0,y+1,1,1,0.0,0.0, GridBagConstraints.CENTER, 0, ins, 0, 0));

        	for (int x=0;x<8;x++)
        	{
        		cb[x][y] = new AxxCheckBox();
        		this.add(cb[x][y], new GridBagConstraints(x+1,y+1,1,1,0.0,0.0, GridBagConstraints.CENTER, 0, ins, 0, 0));
        		cb[x][y].setActionCommand(""+x+""+y);
        		cb[x][y].addActionListener(checkListener);
        	}
    	}

    	this.add(new JLabel(), new GridBagConstraints(0,10,9,1,0.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, ins, 0, 0));
    	
    	this.setPreferredSize(new Dimension(220,220));
    }
    
    public void setValue(int cosData[])
    {
    	boolean enable = cosData != null;

    	// All boxes are first cleared and enabled, so that columns already taken by some row can
    	// then be disabled below; with null input they stay disabled and data stays null.
    	for (int y=0;y<8;y++)
        	for (int x=0;x<8;x++)
        	{
        		cb[x][y].setSelected(false);
        		cb[x][y].setEnabled(enable);
        	}
    	
    	data = null;
    	
    	if (enable)
    	{
    		data = new int[8];
    		for (int y=0;y<cosData.length;y++)
    			data[y] = cosData[y];
    		
        	for (int y=0;y<8;y++)
        	{
        		int v = 1;
	        	for (int x=0;x<8;x++)
	        	{
	        		// v equals 1 << x, so for example data[y] = 5 ticks columns 0 and 2 of row y
	        		// and disables those two columns in every other row.
	        		if ((data[y]&v)>0)
	        		{
	            		cb[x][y].setSelected(true);
	            		for (int yp=0;yp<8;yp++)
	            			if (y!=yp)
	            				cb[x][yp].setEnabled(false);
	        		}
	        		v <<=1;
	        	}
        	}
    	}
    }
    
    ActionListener checkListener = new ActionListener()
    {
		public void actionPerformed(ActionEvent e) 
		{
			AxxCheckBox sel = (AxxCheckBox)e.getSource();
			String xstr = e.getActionCommand();
			// Each digit is read on its own, so command "35" gives x = 3 and y = 5.
			int x = Integer.parseInt(""+xstr.charAt(0));
			int y = Integer.parseInt(""+xstr.charAt(1));
			if (sel.isSelected())
				data[y] |= 1 << x;
			else
				data[y] &= 255 - (1<<x);
			
        	for (int yp=0;yp<8;yp++)
				if (cb[x][yp]!=e.getSource())
					cb[x][yp].setEnabled(!sel.isSelected());
			
        	// appContext must be set through setAppContext before the first click.
        	appContext.fireObjectUpdated(COSVALUES);
		}
	};
	
    public void setAppContext(ApplicationContext appContext) {
		this.appContext = appContext;
	}


	public int[] getValue()
    {
    	return data;
    }
    
}
