/*
 * Cross-connect panel for mapping Ethernet WAN ports onto SDH terminations. For each cross-connect
 * key it builds a WAN table model and an empty free-list model, and it fills the B column from
 * free-list selections. Deleting marks the selected rows, then drops rows without user data, since
 * those are unsaved. Showing a row pushes its A, B, Protection, Direction and ProtectedTp values,
 * plus the scroll bar's selected rate name, into a WAN-to-SDH preview shown in the free list. NEs
 * with the axx155e feature get only the SetB action.
 */
package no.dravivio.client.appl.xc.panels;

import java.util.ArrayList;
import java.util.Map;

import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.gui.newxc.XcTableModel;
import no.dravivio.client.gui.newxc.cmd.SetBAction;
import no.dravivio.client.gui.newxc.cmd.SetInternalTPAction;
import no.dravivio.client.gui.newxc.cmd.SetPAction;
import no.dravivio.client.gui.newxc.cmd.UnprotectAction;
import no.dravivio.client.gui.newxc.preview.AbstractPreviewModel;
import no.dravivio.client.gui.newxc.preview.WANToSDHModel;
import no.dravivio.client.appl.xc.wan.WANCustomEditor;
import no.dravivio.client.appl.xc.wan.WANCustomRenderer;
import no.dravivio.client.appl.xc.wan.WANTableModel;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.MOID;

public class WANPanel extends AbstractXcPanel  {
    
    public WANPanel() {
        super("Ethernet over SDH",
                "$XcClient.ETHERN_OVER_SDH_DESCR");
        // showPreview casts this back to WANToSDHModel, so the preview model must stay of that
        // type.
        previewModel = new WANToSDHModel();
    }

    /*
     * (non-Javadoc)
     * 
     * @see no.dravivio.client.appl.xc.AbstractXcPanel#initPlugin()
     */
    public void initPlugin() {
        // The table's current custom editor and renderer are passed into the new WAN wrappers
        // before they are replaced, so the wrappers receive the previous cells.
        super.initPlugin();
        // Install custom editor and renderer
        WANCustomEditor cellEditor = new WANCustomEditor(table, table
                .getCustomEditor());
        WANCustomRenderer cellRenderer = new WANCustomRenderer(table
                .getCustomRenderer());
        table.setCustomEditor(cellEditor);
        table.setCustomRenderer(cellRenderer);
    }

    

	/* (non-Javadoc)
	 * @see no.dravivio.client.appl.xc.AbstractXcPanel#createModels()
	 */
	protected void createModels(IEntityDomainManager fabric, String[] cross) {
        // Each key gets an empty free-list model and a WAN table model, stored under the same
        // string in freeModels and tableModels.
        for (int i = 0; i < cross.length; i++) {
        	freeModels.put(cross[i], new XcTableModel(null, 0, null));
        }
                
        for (int i = 0; i < cross.length; i++) {
        	// The groups enum is cloned per key, so each model gets its own enum holding that key
        	// as its value.
        	AxxEnum en = (AxxEnum)((AxxEnum) groups.getValue()).clone();
            en.setValue(cross[i]);
            final WANTableModel model = new WANTableModel(this, getType(),
            		fabric, groups.getName(), en);
            tableModels.put(cross[i], model);
        }
	}

    
    public void add() {
        WANTableModel model = (WANTableModel) table.getModel();

        // Each selected free-list entry goes into the next free row found from the previous
        // position. When the search returns -1, that entry is not placed and nothing is selected
        // for it.
        int nextPos = model.getNextFreeRow(0);
        Object lv[] = freeList.getSelectedRows();
            
        // The selection is cleared first so that afterwards only the rows filled here are
        // selected, which shows progress.
        table.clearSelection();
            
        for (int i = 0; i < lv.length; i++) {                
            if ((nextPos = model.getNextFreeRow(nextPos)) > -1) {
                model.setRow("B",
                        (Map) lv[i], nextPos);
                    
                // Show the progress
                table.getSelectionModel().addSelectionInterval(nextPos, nextPos);
                table.setVisibleRow(nextPos);
            }
        }
        table.repaint();
    }


    public void delete() {
        WANTableModel model = (WANTableModel) table.getModel();
               
        int[] rows = table.getSelectedRows();
        // Rows are marked deleted first. Add monitoring is switched off while the model is changed
        // and switched back on at the end.
        table.markSelectedRowsAsDeleted();
        model.setMonitorAdd(false);
        
        // Rows without user data are new; drop them instead of marking them deleted
        try {
            // Rows with null user data are collected, removed from both the edited and deleted
            // lists, and then cleared from the model, so they disappear instead of staying as
            // deleted rows.
            ArrayList deletedSaved = new ArrayList();
            for (int i = 0; i < rows.length; i++) {
                Map map = model.getRow(rows[i]);
                Object data = model.getUserData(rows[i]);
                if (data == null) {
                    deletedSaved.add(map);
                    model.getEditedRows().remove(map);
                    model.getDeletedRows().remove(map);
                }
            }
            model.clearRows(deletedSaved);
        } catch (Exception e) {
        }
        
        // This also runs when the cleanup threw, because the exception above is swallowed.
        model.setMonitorAdd(true);
    }

    public AxxAction[] getActions() {

        XcSearchPanel searchPanel = (XcSearchPanel) appContext.get(XcSearchPanel.class);
        MOID neId = searchPanel.getNe();
        
        // The feature check uses the NE currently selected in the search panel.
        if (MgtUtil.getInstance().isFeatureEnabled(neId, "axx155e")) {
            return new AxxAction[] { appContext
                    .getAction(SetBAction.class) };
        }
        return new AxxAction[] { appContext
                .getAction(SetBAction.class),
                appContext.getAction(SetPAction.class),
                appContext.getAction(UnprotectAction.class),
                appContext.getAction(SetInternalTPAction.class)};
    }


	/* (non-Javadoc)
	 * @see no.dravivio.client.appl.xc.AbstractXcPanel#showPreview(java.util.Map)
	 */
	protected void showPreview(Map map) {
		WANToSDHModel tpm = (WANToSDHModel) previewModel;

		Object value;
		
		// Each value is passed on as a string, and a missing key is passed as null.
		if (map != null) {
			tpm.setWAN((value = map.get("A")) != null ? value
                    .toString() : null);
			
			tpm.setSDH((value = map.get("B")) != null ? value
                    .toString() : null);
			
			tpm.setP((value = map.get("Protection")) != null ? value
                    .toString() : null);
			
			String lRate = scrollBar.getSelectedName();
			
			value = map.get("Direction");
			
		
			// For Direction, an enum value of 1 gives directional 0 and any other enum value gives
			// 1. Without an enum, the rate name decides: names starting with Up or Down give 0,
			// and all others give 1.
			if (value instanceof AxxEnum) {
                    int v = ((AxxEnum) value).value();
                    if (v == 1) 
                    	tpm.setDirectional(0);
                    else 
                    	tpm.setDirectional(1);
                    
          
                
			} else if (lRate.startsWith("Up") || lRate.startsWith("Down")) {
                    tpm.setDirectional(0);
            } else {
                    tpm.setDirectional(1);
            }
			
			
			value = map.get("ProtectedTp");
			
		
			// ProtectedTp enum values 2 and 3 pass through unchanged, any other enum value becomes
			// 1, and a missing or non-enum value becomes 0.
			if (value instanceof AxxEnum) {
                   int v = ((AxxEnum) value).value();
                   if (v == 2) tpm.setProtected(2);
                   else if (v == 3) tpm.setProtected(3);
                   else 
                	   tpm.setProtected(1);
					
            } else  tpm.setProtected(0);
			
			// Only rate names starting with Up give WAN direction 0; Down rates and all others
			// give 2.
			if (lRate.startsWith("Up")) {
	               tpm.setWANDirection(0);
			} else {
				tpm.setWANDirection(2);
			}
			
			tpm.setLayerRate(lRate);
			// The filled preview replaces the free list's model. A null row clears it instead.
			freeList.setModel(tpm);
			
			
		} else {
			freeList.setModel((AbstractPreviewModel) null);
		}
	}

    
    protected boolean isColumnEditable(AxxTableModel model, int row,
            String column, boolean add) {
        // B and InternalTp are editable on rows with no user data. In every other case, including
        // these columns on saved rows, the base rule decides.
        if (column.equals("B")
                || column.equals("InternalTp"))
            if (((WANTableModel) model).getUserData(row) == null)
                return true;
        return super.isColumnEditable(model, row, column, add);
    }

    protected int getComboType() {
        return 50000;
    }

}
