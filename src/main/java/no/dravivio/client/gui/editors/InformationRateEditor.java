/*
 * Renders and edits InformationRate values with a single number spinner, used both as a table cell
 * editor and as a form editor. Both entry points load the rate into the spinner as a whole number,
 * and null becomes a rate of zero. getCellEditorValue commits the typed text, truncates it to an
 * int, and returns the original object when the whole number is unchanged. In forms, each spinner
 * change writes the value into the last form node and notifies the one registered listener.
 * setConfig can swap in a new spinner model and rebuild the tooltip.
 */
package no.dravivio.client.gui.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import no.dravivio.client.gui.LineBorderInset;
import no.dravivio.client.gui.forms.AxxFormModel;
import no.dravivio.client.gui.forms.AxxFormNode;
import no.dravivio.client.gui.forms.IFormEditor;
import no.dravivio.client.gui.table.AxxTableRendererEditor;
import no.dravivio.common.Env;
import no.dravivio.common.msg.EnvironmentException;
import no.dravivio.im.tech.es.InformationRate;

/**
 * This class is used as rendere and editor for table cells of type 
 * InformationRate.
 */ 

public class InformationRateEditor extends AxxTableRendererEditor implements IFormEditor{
	private static final long serialVersionUID=-1617434950953846186L;
	private Object editValue;
	/**
	 * Table of the most recent cell edit; pressing Enter in the text field stops editing on it.
	 */
	private JTable lastTable;
	/**
	 * Form node from the most recent getFormComponent; when non-null, the spinner's foreground
	 * goes to its text field.
	 */
	private AxxFormNode lastNode;
	private ActionListener listener;
	
	private Border blackBorder = new LineBorderInset(Color.black ,new Insets(1,6,1,1));
	/**
	 * Default model: starts at 0.0, ranges from 0 to 1000, steps by 0.5; setConfig may replace it.
	 */
	private SpinnerNumberModel spinModel = new SpinnerNumberModel(0.0, 0.0d, 1000d, 0.5d);

	// Events in the swing queue
	protected Runnable selectAll = new Runnable(){
		// Runs through invokeLater, after the current event is handled, so focus and selection
		// land on the spinner once it is shown.
		public void run(){
			JTextField c = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
			c.requestFocus();
			c.selectAll();				
		}
	};
	

	JSpinner spinner = new JSpinner(spinModel){
		// In form use, the color goes to the text field that draws the number; elsewhere it goes
		// to the spinner.
		public void setForeground(Color fg){
			if(lastNode != null){
				JSpinner.DefaultEditor c = (DefaultEditor)getEditor();
				if(c != null){
					c.getTextField().setForeground(fg);	
				}
			}else{
				super.setForeground(fg);	
			}
		}

		private static final long serialVersionUID=7564709258902568282L;

	};






	public InformationRateEditor() {
		spinner.setToolTipText("Legal values: 0.0 to 1000.0 (0.5 M steps)");
		JTextField c = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
		c.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(lastTable != null){
					lastTable.editingStopped(null);
				}
			}
		});
	}



	ChangeListener changeListener = new ChangeListener(){
	    public void stateChanged(ChangeEvent e){
	      // Pushes the current value into the form node first, so the listener sees it; the event
	      // passed is null.
	      lastNode.setValue(getCellEditorValue());
	      listener.actionPerformed(null);
	    }
	};
		
	
	
	
	public void addActionListener(ActionListener l){
	    // Only one listener is kept, and a later call replaces it.
	    listener = l;
		spinner.addChangeListener(changeListener);		
	}
	
	
	
	public void removeActionListener(ActionListener l ){
		spinner.removeChangeListener(changeListener);		
		if ( listener == l )
		  listener = null;
	}




	
	public JComponent getFormComponent(Component container, AxxFormModel model, AxxFormNode node, Object value){
		editValue = value;
		lastNode = node;
		if(value != null){
			InformationRate v = (InformationRate)editValue;
			// The rate is read as an int, so 12 shows as 12.0.
			spinner.setValue(new Double(v.getValue().intValue()));	
		}else{
			// A null value becomes a zero rate, so getCellEditorValue always has a rate to compare
			// against.
			editValue = new InformationRate(new Integer(0));
			spinner.setValue(new Double(0.0));
		}
		return spinner;
	}
	
	
	
	
	
	/**
	 * Get the editor component for table cell. 
	 * @param table the table the value comes from
	 * @param value the value to edit
	 * @param isSelected the cell is selected
	 * @param row the table row
	 * @param column the table column
	 * @return the component
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
		spinner.setBorder(blackBorder);
		lastTable = table;
		editValue = value;
		if(value != null){
			InformationRate v = (InformationRate)editValue;
			spinner.setValue(new Double(v.getValue().intValue()));	
		}else{
			editValue = new InformationRate(new Integer(0));
			spinner.setValue(new Double(0.0));
		}
		SwingUtilities.invokeLater(selectAll);
		return spinner;
	}
	
	

	/**
	 * Returns the current value of the cell editor
	 */ 
	public Object getCellEditorValue(){
		try{
			// Moves typed text into the model; if it does not parse, getValue returns the last
			// valid value.
			spinner.commitEdit();
		}catch(ParseException e){
			// TODO: Log this?
			new EnvironmentException("Coding error, please report bug to Examplecorp",e);	
		}
		double d = ((Double)spinner.getValue()).doubleValue();
		// Truncates, so 2.5 becomes 2; with an original rate of 2 the original object is returned.
		int v = (int)d;
		if(v != (((InformationRate)editValue).getValue().intValue())){
			return new InformationRate(new Integer(v));		
		}else{
			return editValue;
		}
	}

	
	
	/**
	 * Configures editor from config file
	 */ 
	public void setConfig(Env config){
		super.setConfig(config);
		String pattern = config.getString("pattern");
		if(pattern != null){
			// Pattern is start,min,max,step and needs at least four numbers, e.g. "10,0,100,1".
			String[] params = pattern.split(",");
			double startValue = Double.parseDouble(params[0]);			// Default value
			double minValue = Double.parseDouble(params[1]);				// minimum value
			double maxValue = Double.parseDouble(params[2]);				// maximum value
			double stepValue = Double.parseDouble(params[3]);				// step value
			// If pattern is specified create a new spinner model
			spinModel = new SpinnerNumberModel(startValue,minValue,maxValue,stepValue);
			spinner.setModel(spinModel);
		}

		// Built from the active model, so the default model gives "Legal values: 0.0 to 1000.0
		// (0.5 M steps)".
		StringBuilder sb = new StringBuilder("Legal values: ");
		sb.append(spinModel.getMinimum()).append(" to ").append(spinModel.getMaximum()).append(" (");
		sb.append(spinModel.getStepSize()).append(" M steps)");
		spinner.setToolTipText(sb.toString());
	}

		
}
