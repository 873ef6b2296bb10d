package no.dravivio.client.appl.xcbp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxViewport;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.template.IEditOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.TableWindow;
import no.dravivio.client.gui.template.cmd.DeleteAction;
import no.dravivio.client.gui.template.cmd.RefreshAction;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.Logger;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.im.IMLookup;
import no.dravivio.im.common.xc.XCFabricMBean;
import no.dravivio.im.common.xc.XcWhere;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MBeanAttributeInfo;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.MoAttributeList;

/**
 * This class uses the XcFabric client interface and the builtin mechanisms of the 
 * TableWindow class to give the operator a listing of backplane cross connects.
 */
public class BackplaneXCLister extends TableWindow implements IRefreshOperations,IEditOperations,IEnvParam{

	// static fields
	private static final String ERROR_MESSAGE = "Getting backplane cross connects failed!\n";


	// instance fields
	boolean queryInProgress = false;
	/**
	 * Key under which column settings are stored and read; rebuilt by updateTableId whenever the
	 * cross connect type changes.
	 */
	String tableId;
	private String[] types = new String[]{
			"Wan-to-backplane XCs", "SDH-to-backplane XCs"
	};
	/**
	 * Parallel to types: the combo index picks both the label and the type value, so both arrays
	 * must keep the same length and order.
	 */
	private int[] typeVals = new int[]{
			51,
			50
	};
	JComboBox typeCombo = new JComboBox(types);
	/** The element the window is run with (parameter "ne"); null: the current one. */
	MOID ne;


	public void initUI(){
		initUI(BackplaneXCListerApplicationContext.ACTIONS);
		table.installDefaultCells();
		setTitle("Backplane Terminated Cross Connects");
		toolbar.addSeparator();
		toolbar.add(new JLabel(" Type "));
		toolbar.add(typeCombo);

		setSize(500,400);
		AxxTableModel model = new ListerModel();
		table.setModel(model);
		// Settings for the first type are read here because the combo starts at index 0 and fires
		// no action on its own.
		getTableSettings(typeVals[0]);
		typeCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				comboSelect();
			}
		});
		table.getSelectionModel().addListSelectionListener(tableListener);
	}
	

	class ListerModel extends AxxTableModel{
		public boolean isCellEditable(int row, int col){
			return false;
		}
	}




	ListSelectionListener tableListener = new ListSelectionListener(){
		public void valueChanged(ListSelectionEvent e){
			appContext.setActionEnabled(DeleteAction.class, table.getSelectedRowCount()>0);
		}
	};




	/**
	 * This is called when a new type is selected in the combo box
	 */ 
	public void comboSelect(){
		// save old settings
		if(tableId != null){
			// Settings of the outgoing type are stored under the old tableId before
			// getTableSettings moves tableId to the new type.
			TableManager.getInstance().storeTableSettings(tableId, table, true);
		}

		// clear model
		table.setModel(new ListerModel());

		// selection changed - get new selection values
		int idx = typeCombo.getSelectedIndex();

		// get settings for this table
		getTableSettings(typeVals[idx]);
	}



	/**
	 * Recalculate tableId from the supplied cross connect type
	 */
	public void updateTableId(int type){
		// Example: type 51 gives "no-dravivio-client-appl-xcbp-BackplaneXCLister_51", so each type
		// keeps its own column layout.
		tableId = getClass().getName().replace('.', '-') + "_" + type;
	}


	/**
	 * Called by toolbar refresh button
	 */
	public void refresh(){
		int idx = typeCombo.getSelectedIndex();
		doQuery(typeVals[idx]);
	}
	

	/**
	 * Get saved settings for this table
	 */
	private void getTableSettings(int type){
		// Update the table id
		updateTableId(type);
		XCFabricMBean fabric = getFabric();
		// The columns offered to the table are exactly the attribute names the fabric reports as
		// selectable for this type.
		MBeanAttributeInfo[] selectInfo = fabric.getSelectInfo(type);
		String[] sel = new String[selectInfo.length];
		for(int ai=0; ai < selectInfo.length; ai++){
			sel[ai] = selectInfo[ai].getName();
		}
		ArrayList list = ConvUtil.toArrayList(sel);
		TableManager.getInstance().readTableSettings(tableId, list ,table, true);
	}

	

	/**
	 * Make query to get backplane cross connects
	 * @param type The cross connect type to query
	 */ 
	private void doQuery(int type){
		// Change status
		appContext.setActionEnabled(RefreshAction.class, false);
		appContext.setActionEnabled(DeleteAction.class, false);
		table.setViewText(AxxViewport.WAITTEXT);
		// -2 is passed as the progress value while the query runs; it is set back to 0 once the
		// query ends.
		appContext.setStatusProgress(-2);
		// save old settings
		TableManager.getInstance().storeTableSettings(tableId, table, true);

		// get settings for this table
		// Update the table id
		updateTableId(type);
		XCFabricMBean fabric = getFabric();
		MBeanAttributeInfo[] selectInfo = fabric.getSelectInfo(type);
		// Final so the background operation below can read it.
		final String[] sel = new String[selectInfo.length];
		for(int ai=0; ai < selectInfo.length; ai++){
			sel[ai] = selectInfo[ai].getName();
		}
		
		/* Add the query as an application operation so it executes in an separate thread */
		appContext.addOp(new AppOperation(){
			public Object execute(){
				// Set here but never cleared, so it stays true after the first query.
				queryInProgress = true;
				try{
					// Rows go into a fresh model off the Swing thread; the live table model is
					// only replaced on the Swing thread.
					AxxTableModel model = new ListerModel();
					XcWhere where = new XcWhere(new AttributeList());
					AxxIterator iter = fabric.query(type, sel, where);
					while(iter.hasNext()){
						// Results are pulled in batches of up to 10 rows until the iterator is
						// exhausted.
						Object[] data = iter.next_n(10);
						for(int i=0; i< data.length ; i++){
							AttributeList attList = (AttributeList)data[i];
							HashMap map = new HashMap();
							for(int j=0; j < attList.size(); j++){
								Attribute att = (Attribute)attList.get(j);
								if(att.getValue() instanceof MOID){
									// MOID values are wrapped through GUIMOID for display; every
									// other value is stored unchanged.
									map.put(att.getName(), GUIMOID.getInstance((MOID)att.getValue()));	
								}else{
									map.put(att.getName(), att.getValue());	
								}
							}
							model.add(map);
						}
					}
					// When done set the table model on the Swing thread
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							table.setModel(model);
							// Setting a new model resets the columns, so the stored settings for
							// this type are applied again afterwards.
							getTableSettings(type);
						}
					});
				}catch(Exception e){
					// On failure the table keeps its old model; the wait text and progress are
					// still cleared below.
					showError(ERROR_MESSAGE, e);
				}
				// Change status
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						table.setViewText(null);
						appContext.setStatusProgress(0);
					}
				});
				// Refresh is enabled again from the operation thread, not through invokeLater;
				// Delete stays off until a row is selected.
				appContext.setActionEnabled(RefreshAction.class, true);
				return SUCCESS;
			}
		});
	}


	public XCFabricMBean getFabric(){
		// The fabric belongs to the element the window is run with, else to the equipment MOID
		// held in Env.
		MOID ne = this.ne != null ? this.ne : (MOID)Env.getInstance().getObject("EQUIPMENT.MOID");
		return (XCFabricMBean)IMLookup.getXcFabric(ne);
	}




	public Env getParams(Env env){
		return env;
	}

	public void setParams(Env env){
		String s = env.getString("ne");
		ne = s == null ? null : MOID.createMOID(s);
	}


	/**
	 * Show error message to the operator and also log it.
	 * @param msg The message to show
	 * @param t Details about the error
	 */ 
	private void showError(String msg, Throwable t){
		// The untranslated message is logged, while the operator sees the translated one.
		String trmsg = TranslationManager.getInstance().getString(msg);
		showExceptionDialog(trmsg, t);
		Logger.getLogger().error(msg, t);
	}


	/**
	 * Add does nothing
	 */
	public void add(){
	}
	



	/**
	 * Delete selected rows
	 */ 
	public void delete(){
		appContext.setActionEnabled(RefreshAction.class, false);
		appContext.setActionEnabled(DeleteAction.class, false);
		appContext.setStatusProgress(-2);
		// collect the ids of the selected rows
		int[] rows = table.getSelectedRows();

		MOIDList l = new MOIDList();

		AxxTableModel model = (AxxTableModel)table.getModel();
		// Rows are matched by the value in the "Id" column, which must hold a MOID.
		int col = model.getColumnIndex("Id");
		for(int i=0; i< rows.length; i++){
			final MOID moid = (MOID)model.getValueAt(rows[i], col);
			l.add(moid);
		}
		// run the delete on an application operation thread
		appContext.addOp(new AppOperation(){
			public Object execute(){

				
				XCFabricMBean fabric = getFabric();

				try{
					// Only the MOIDs the returned iterator reports are removed from the table, so
					// rows that failed to delete stay visible.
					AxxIterator result = fabric.batchDelete(l,Boolean.valueOf(true),deleteFeedback);

					while(result.hasNext()){
						Object[] data = result.next_n(10);
						for(int i=0; i< data.length ; i++){
							MoAttributeList atts = (MoAttributeList)data[i];
							
							final MOID deletedMoid = atts.getMOID();
							
							// Linear search per deleted MOID; break stops after the first match,
							// so duplicate Ids lose only one row each.
							SwingUtilities.invokeLater(new Runnable(){
								public void run(){
									for(int r=0; r < model.getRowCount(); r++){
										if(deletedMoid.equals(model.getValueAt(r, col))){
											model.removeRow(r);
											break;
										}
									}
								}
							});
						}
					}
				}catch(Exception e){
					// Rows already removed before the failure stay removed.
					showError("Unable to delete backplane cross connects!", e);
				}
				
				SwingUtilities.invokeLater(new Runnable(){
							public void run(){
								appContext.setStatusProgress(0);
							}
				});
				appContext.setActionEnabled(RefreshAction.class, true);
				return SUCCESS;
			}
		});
	}
	




	/**
	 * Delete progress feedback is accepted and thrown away; the fabric calls go nowhere.
	 */
	IStatusFeedback deleteFeedback = new no.dravivio.common.IStatusFeedback(){
		public void setStatusProgress(int workDone){
		}

		public void setStatusText(String txt){
		}

		public void setStatusText(String txt, int level){
		}


		public void setStatus(Object caller,Object status){
		}
	};

}
