/*
 * Table cell editor that draws an AttRef cell with the hyperlink renderer and, when the link fires
 * an action, opens the referenced object in an AttributesViewer application.
 * getTableCellEditorComponent remembers the last AttRef it received, which the click handler reads
 * later; a value of another type leaves the previous reference in place. Beyond that the editor
 * does nothing: no edit value, no listeners, and stop requests are refused.
 */
package no.dravivio.client.appl.vlan;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

import no.dravivio.client.appl.attributes.AttributesViewer;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.mgt.AttRef;
import no.dravivio.mgt.MOID;

public class AttRefCellEditor extends AttRefCellRenderer implements TableCellEditor {
    private static final long serialVersionUID = 2919621367039804483L;
    
    private AttRef attRefen = null;
	private AxxTable axxTable;
    
    public AttRefCellEditor() {
    	super();    	
		// Added once in the constructor, the listener reads attRefen at click time, so it acts on
		// whichever AttRef was last passed to getTableCellEditorComponent; before any, clicks do
		// nothing.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (attRefen != null) {
					MOID moid = attRefen.getMoid();
					AttributesViewer app = (AttributesViewer)ApplicationManager.getInstance().runApplication("AttributesViewer", "AttributesViewer", null);
					String cmd = app.getId() + ".Open(file:'object://" + moid.toString() + "?provider=MANAGER,groupBy=MOC')";
					CommandManager.getInstance().execute(cmd, null);
				}
			}
		});

    	
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if(AttRef.class.isInstance( value ) ){
			attRefen = (AttRef)value;
		}
		if( AxxTable.class.isInstance( table ) ){
			// A table that is not an AxxTable leaves the previous value of axxTable unchanged.
			axxTable = (AxxTable)table;
		}
        // hasFocus is passed as true so the renderer's focus-border branch applies to the cell
        // being edited.
        return super.getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }

	public boolean isCellEditable(EventObject anEvent) {
		return false;
	}

	public boolean shouldSelectCell( EventObject anEvent ){return false;}

	public boolean stopCellEditing(){return false;}

    public void cancelCellEditing() {}

	/** Unsupported */
	public void addCellEditorListener( CellEditorListener l ){}

	/** Unsupported */
	public void removeCellEditorListener( CellEditorListener l ){}

	/** Unsupported */
	public Object getCellEditorValue(){ return null; }
}
