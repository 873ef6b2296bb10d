/*
 * Modal dialog that edits a private bandwidth profile, kept as a map of attribute values in a
 * hidden data column of a workflow table. initUI builds the widgets, records the table's selected
 * cell, copies that cell's profile map into a cache and fills the combo boxes and spinners from
 * it. Combo selections write into the cache through BandwidthDialogComboboxListener, and choosing
 * a global template loads the engine's template data into it. apply adds the name and both rates
 * and stores the cache in the table. initUI needs a selected cell in the table, since both indices
 * are read there.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import no.dravivio.client.gui.AxxEnumComboBoxModel;
import no.dravivio.client.gui.AxxStringEnumComboBoxModel;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.client.gui.wfwizard.WorkflowTableModel;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxInteger;
import no.dravivio.common.val.AxxString;
import no.dravivio.common.val.AxxStringEnum;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * Represents a private bandwidth profile dialog containing profile parameters and settings. <br>
 * The settings may be loaded from a global template profile.
 *
 */
public class BandwidthProfiledialog extends DialogWindow {
	
    private JTextField txtId;
    private JComboBox cbCbs;
    private BandwidthProfiledialog.CustomSpinner txtCir;
    private JComboBox cbEbs;
    private BandwidthProfiledialog.CustomSpinner txtEir;
    private JLabel lblId;
    private JLabel lblCbs;
    private JLabel lblCir;
    private JLabel lblEbs;
    private JLabel lblEir;    
    private JLabel lblCirUnit;
    private JLabel lblEirUnit;
    private JLabel lblTemp;
    private JLabel lblEmpty;
    private JLabel lblColourMode;
    private JLabel lblCFlag;
    private JLabel lblRedAdmi;
    private JComboBox cbTemp;
    private JComboBox cbColourMode;
    private JComboBox cbCoupling;
    private JComboBox cbRedAdmission;
    private JPanel pnlCenter;
    private AxxStringEnumComboBoxModel tempModel;
    private AxxEnumComboBoxModel cbsModel;
    private AxxEnumComboBoxModel ebsModel;
    private AxxEnumComboBoxModel colourModel;
    private AxxEnumComboBoxModel cFlagModel;
    private AxxEnumComboBoxModel redAdmModel;
    /**
     * Holds every per-attribute combo listener, so setIgnoreEvent can mute them all while setData
     * swaps models.
     */
    private List<BandwidthDialogComboboxListener>  comboListenerList = new ArrayList<BandwidthDialogComboboxListener>();
    private WorkflowTableModel model;
    private JTable table;
    private WFEngine engine;
    /**
     * Working profile map: the combo listeners write into it, and apply stores it in the table.
     */
    private Map cache;
    /**
     * The row and column selected when initUI ran; loadProfileSettings and apply both use them to
     * find the edited cell.
     */
    private int rowIndex;
    private int columnIndex;
    /**
     * Set from the application context in initUI; they decide whether the coupling and red
     * admission rows are shown.
     */
    private boolean isFeaturesEnabled=false;
    private boolean isColourAwareFeatureEnabled=false;
    private static final int SPACE = 5;
    
    /**
     * Keys of the profile map.
     */
    private static final String ATT_NAME = "Name";
    private static final String ATT_CBS = "Cbs";
    private static final String ATT_CIR = "Cir";
    private static final String ATT_EBS = "Ebs";
    private static final String ATT_EIR = "Eir";
    private static final String ATT_COLOURMODE = "ColourMode";
    private static final String ATT_COUPLINGFLAG = "CouplingFlag";
    private static final String ATT_REDADMISSION = "RedAdmission";
    
	/**
	 * Only keeps references; the table's model must be a WorkflowTableModel, and no widget exists
	 * until initUI runs.
	 */
	public BandwidthProfiledialog(DesktopWindow parent, JTable table, WFEngine engine) {
		super("Private Profile", parent, true);		
		this.engine = engine;
        this.model = (WorkflowTableModel)table.getModel();
        this.table = table;
	}
		
	public void initUI() {
		super.initConfig();
        setButtons(2);

        pnlCenter = new JPanel();
        pnlCenter.setLayout(new GridBagLayout());

        // Both context entries must be present as Booleans, since they are unboxed here.
        isFeaturesEnabled = (Boolean)getApplicationContext().get("cosfeature");
        isColourAwareFeatureEnabled = (Boolean)getApplicationContext().get("colourawarefeature");
       
        // The selection is read once, so later selection changes in the table do not change the
        // cell this dialog edits.
        rowIndex = table.getSelectedRow();
        columnIndex = table.getSelectedColumn();
        
        cache = new HashMap();
        
        // Placeholder model so the box has one before loadTemplates replaces it with a model built
        // from the engine's template enum.
        tempModel = new AxxStringEnumComboBoxModel(true);
        cbTemp = new JComboBox();
        // A template choice is first stored in the engine and only then is the engine's template
        // data read and loaded, keeping the identifier typed so far.
        cbTemp.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                setTemplate();
                loadTemplateData();
            }
        });
        cbTemp.setModel(tempModel);
        
        cbsModel = new AxxEnumComboBoxModel();
        ebsModel = new AxxEnumComboBoxModel();
        colourModel = new AxxEnumComboBoxModel();
        cFlagModel = new AxxEnumComboBoxModel();
        redAdmModel = new AxxEnumComboBoxModel();
        
        cbColourMode = new JComboBox();
        BandwidthDialogComboboxListener comboListener = 
            new BandwidthDialogComboboxListener(cbColourMode, ATT_COLOURMODE);
        comboListenerList.add(comboListener);
        cbColourMode.addActionListener(comboListener);
        // setNewCache reaches this box's attribute listener by its position in the action listener
        // array, so adding, removing or reordering listeners on these combo boxes changes which
        // listener it reaches.
        cbColourMode.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkAttributeDependency();
            }
        });
        
        cbCoupling = new JComboBox();
        comboListener = new BandwidthDialogComboboxListener(cbCoupling, ATT_COUPLINGFLAG);
        comboListenerList.add(comboListener);
        cbCoupling.addActionListener(comboListener);
        // Coupling and red admission start hidden; initializeFeatureComponents decides whether
        // they are shown.
        cbCoupling.setVisible(false);
        
        cbRedAdmission = new JComboBox();
        comboListener = new BandwidthDialogComboboxListener(cbRedAdmission, ATT_REDADMISSION);
        comboListenerList.add(comboListener);
        cbRedAdmission.addActionListener(comboListener);
        cbRedAdmission.setVisible(false);
        
        cbCbs = new JComboBox();
        comboListener = new BandwidthDialogComboboxListener(cbCbs, ATT_CBS);
        comboListenerList.add(comboListener);
        cbCbs.addActionListener(comboListener);
        
        cbEbs = new JComboBox();
        comboListener = new BandwidthDialogComboboxListener(cbEbs, ATT_EBS);
        comboListenerList.add(comboListener);
        cbEbs.addActionListener(comboListener);        

        txtId = new JTextField();               
        
        // Rates are edited as doubles from 0 to 4,000,000 Kbps, stepping by 64 per spinner click.
        SpinnerModel cirModel = new SpinnerNumberModel(0.0000D, 0.0000D, 4000000.0000D, 64.0D);
        txtCir = new CustomSpinner(cirModel);
        txtCir.setPreferredSize(new Dimension(50, 22));       
        
        SpinnerModel eirModel = new SpinnerNumberModel(0.0000D, 0.0000D, 4000000.0000D, 64.0D);
        txtEir = new CustomSpinner(eirModel);
        txtEir.setPreferredSize(new Dimension(50, 22));
        
        lblCbs = new JLabel("CBS");
        lblId = new JLabel("Identifier");        
        lblCir = new JLabel("CIR");
        lblEbs = new JLabel("EBS");
        lblEir = new JLabel("EIR");        
        lblCirUnit = new JLabel("Kbps"); 
        lblEirUnit = new JLabel("Kbps");        
        lblTemp = new JLabel("Global Template profile");
        lblCFlag = new JLabel("Coupling Flag");
        lblColourMode = new JLabel("Colour Mode");
        lblRedAdmi = new JLabel("Red Admission");
        lblEmpty = new JLabel("  ");

        setIcon(ResourceService.getInstance().getImage("32x32/PrivateProfile.gif"));
        setText("Configure a private bandwidth profile.");

        pnlCenter.add(new JSeparator(), new GridBagConstraints(0, 0, 6, 1, 0.0D,0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, SPACE, SPACE * 2, SPACE), 0, 0));
        pnlCenter.add(lblTemp, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, SPACE, 0, SPACE), 0, 0));
        pnlCenter.add(cbTemp, new GridBagConstraints(1, 1, 5, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, SPACE), 0, 0)); 
        pnlCenter.add(new JSeparator(), new GridBagConstraints(0, 2, 6, 1, 0.0D,0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(SPACE * 2, SPACE, SPACE * 2, SPACE), 0, 0));        
        pnlCenter.add(lblId, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));
        pnlCenter.add(txtId, new GridBagConstraints(1, 3, 5, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, SPACE, SPACE), 0, 0));        
        pnlCenter.add(lblCbs, new GridBagConstraints(0,4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));        
        pnlCenter.add(cbCbs, new GridBagConstraints(1, 4, 2, 1, 0.5D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, SPACE, SPACE), 0, 0));
        pnlCenter.add(lblEbs, new GridBagConstraints(3, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));     
        pnlCenter.add(cbEbs, new GridBagConstraints(4, 4, 2, 1, 0.5D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, SPACE, SPACE), 0, 0));
        
        pnlCenter.add(lblCir, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));        
        pnlCenter.add(txtCir, new GridBagConstraints(1, 5, 1, 1, 2.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, SPACE, SPACE), 0, 0));
        pnlCenter.add(lblCirUnit, new GridBagConstraints(2, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));   
        pnlCenter.add(lblEir, new GridBagConstraints(3, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));   
        pnlCenter.add(txtEir, new GridBagConstraints(4, 5, 1, 1, 2.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, SPACE, SPACE), 0, 0));
        pnlCenter.add(lblEirUnit, new GridBagConstraints(5, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));
        
        pnlCenter.add(lblColourMode, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));        
        pnlCenter.add(cbColourMode, new GridBagConstraints(1, 6, 5, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, SPACE, SPACE), 0, 0));
        
        pnlCenter.add(lblCFlag, new GridBagConstraints(0, 7, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));        
        pnlCenter.add(cbCoupling, new GridBagConstraints(1, 7, 5, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, SPACE, SPACE), 0, 0));
        
        pnlCenter.add(lblRedAdmi, new GridBagConstraints(0, 8, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, SPACE, SPACE), 0, 0));
        pnlCenter.add(cbRedAdmission, new GridBagConstraints(1, 8, 5, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, SPACE, SPACE), 0, 0));

        pnlCenter.add(lblEmpty, new GridBagConstraints(0, 9, 6, 1, 0.0D,0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        add(pnlCenter, BorderLayout.CENTER); 
        
        // checkAttributeDependency runs last so that it sees the colour mode loaded from the
        // profile.
        loadTemplates();
        loadProfileSettings();
        initializeFeatureComponents();
        checkAttributeDependency();
	}//end initUI method
	
	/**
	 * Replaces the placeholder with a model built from the engine's template enum and returns
	 * true; when the engine has no such enum, the placeholder stays and false is returned.
	 */
	private boolean loadTemplates() {
	    boolean success = false;
	    AxxStringEnum sEnum = (AxxStringEnum)engine.get("EsPrivateBWPTemplate");
        if(sEnum != null) {
            tempModel = new AxxStringEnumComboBoxModel();
            tempModel.setEnum(sEnum);
            cbTemp.setModel(tempModel);
            success = true;           
        }
        return success;
    }//end loadTemplates method
	
	/**
	 * Sends the engine a clone of the model's template enum with the chosen label selected, so the
	 * object held by the model is not the one passed; returns false when nothing is chosen.
	 */
	private boolean setTemplate() {
	    boolean success = false;
	    String value= (String)cbTemp.getSelectedItem();
	    if(value != null) {
	        AxxStringEnum newEnum = (AxxStringEnum)tempModel.getEnum().clone();
	        newEnum.selectLabel(value);
	        engine.set("EsPrivateBWPTemplate", newEnum);
	        success = true;            
	    }
	    return success;
	}//end setTemplate method
	
	/*
	 * This method is used to control that a attributes will be enabled/disabled 
	 * depending on whether other respectively attributes are selected/set or not.
	 */
	private void checkAttributeDependency(){
	    // Coupling flag and its label are enabled only for the exact label "colour aware"; with no
	    // colour mode selected, their enabled state is left as it was.
	    Object cm = cbColourMode.getSelectedItem();
	    if(cm != null) {
	        boolean enable = cm.toString().equals("colour aware") ? true : false;
	        cbCoupling.setEnabled(enable);
	        lblCFlag.setEnabled(enable);
	    }
	}//end checkAttributeDependency method

	/**
	 * Finds the data column behind the edited column: IngressBandwidthProfile reads IngressPPData,
	 * EgressBandwidthProfile reads EgressPPData, and Bandwidth reads PPData.
	 */
	private void loadProfileSettings() {
	    int colIdx = -1;
	    String columnName = table.getColumnModel().getColumn(columnIndex).getIdentifier().toString();
	    if(columnName.equals("IngressBandwidthProfile"))
            colIdx = model.getColumnIndex("IngressPPData");
	    if(columnName.equals("EgressBandwidthProfile"))
            colIdx = model.getColumnIndex("EgressPPData");
	    if(columnName.equals("Bandwidth"))
            colIdx = model.getColumnIndex("PPData");
	    
	    // The cell holds the profile as a map, which setData copies into the cache along with the
	    // identifier.
	    Map settings = (Map)model.getValueAt(rowIndex, colIdx);
	    setData(settings, true);
	}//end loadProfileSettings method
	
    /**
     * Loads a profile map into the widgets while the combo listeners are muted, so the model swaps
     * below write nothing into the cache. A null or empty map gives an empty cache and leaves the
     * widgets as they were. setIdentifier is false for template data, so the identifier field is
     * kept.
     */
    private void setData(Map data, boolean setIdentifier) {
        setIgnoreEvent(true);//ignore events during setup 
        cache.clear();
        // The copy is shallow: the AxxEnum values the listeners update are the same objects as in
        // the source map.
        cache = data != null ? new HashMap(data) : new HashMap();
        // The listeners are pointed at the new cache before any model is swapped, so later
        // selections land in it.
        setNewCache(cache);
        if(data != null && data.size() > 0) {
            if(setIdentifier) {
                Object name = data.get(ATT_NAME);
                // The name may be an AxxString or any other object, which is shown through
                // toString; apply always stores it back as a plain String.
                if(name instanceof AxxString)
                    txtId.setText(((AxxString)name).value());
                else
                    txtId.setText(name.toString());
            }                        
            txtId.setToolTipText("String must be between 0 and 80 characters long");            
            
            // Each combo model is rebuilt from the map's enum for its attribute and then set on
            // its box.
            ebsModel.setEnum((AxxEnum)data.get(ATT_EBS));
            cbEbs.setModel(ebsModel);
            
            cbsModel.setEnum((AxxEnum)data.get(ATT_CBS));
            cbCbs.setModel(cbsModel);
            
            Object cirObject = data.get(ATT_CIR);
            Object eirObject = data.get(ATT_EIR);            
            // Rates are accepted as AxxInteger or as Integer.
            int cir = 0; int eir = 0;
            if(cirObject instanceof AxxInteger)
                cir = ((AxxInteger)cirObject).value();
            else
                cir = ((Integer)cirObject).intValue();
            
            if(eirObject instanceof AxxInteger)
                eir = ((AxxInteger)eirObject).value();
            else
                eir = ((Integer)eirObject).intValue();

            // The spinners use a double model, so the int rates are wrapped as Double, e.g. 2048
            // shows as 2048.0.
            txtCir.setValue(new Double(cir));
            txtCir.setToolTipText("Legal values: 0..4000000");
            
            txtEir.setValue(new Double(eir));
            txtEir.setToolTipText("Legal values: 0..4000000");
            
            colourModel.setEnum((AxxEnum)data.get(ATT_COLOURMODE));
            cbColourMode.setModel(colourModel);
            
            cFlagModel.setEnum((AxxEnum)data.get(ATT_COUPLINGFLAG));
            cbCoupling.setModel(cFlagModel);
            
            redAdmModel.setEnum((AxxEnum)data.get(ATT_REDADMISSION));
            cbRedAdmission.setModel(redAdmModel);            
        }
        // Unmuting after every model is set lets later user selections write into the new cache.
        setIgnoreEvent(false);//data are set, reset listeners
    }//end setData method
    
    /**
     * The template and colour-mode dependency listeners are not in the list, so they keep running
     * while the others are muted.
     */
    private void setIgnoreEvent(boolean b) {
        for(BandwidthDialogComboboxListener l : comboListenerList)
            l.ignoreEvent(b);
    }//end setIgnoreEvent method
    
    /**
     * Loads the chosen template's data without touching the identifier; a null or empty map
     * changes nothing and returns false.
     */
    private boolean loadTemplateData() {
        boolean success = false;
        Map settings = (Map)engine.get("EsPrivateBWPTemplateData");
        if(settings != null && settings.size() > 0) {
            setData(settings, false);
            success = true;
        }
        return success;
    }//end loadTemplateData method
	
	/**
	 * Completes the cache with the typed name and both rates, then stores it in the data column
	 * behind the edited column. When that column is none of the three profile columns, nothing is
	 * stored and false is returned.
	 */
	public boolean apply() {
        boolean  success = false;
        cache.put(ATT_NAME, txtId.getText());
     
        // The spinner value is a Double, and the cast to int drops any fraction, e.g. 2048.7
        // becomes 2048.
        double d = ((Double)txtCir.getValue()).doubleValue();
        int cir = (int)d;
        setInformationRateValue(ATT_CIR, cir);
        
        d = ((Double)txtEir.getValue()).doubleValue();
        int eir = (int)d;
        setInformationRateValue(ATT_EIR, eir);
        
        // The column name is read again here with the column index saved in initUI.
        String columnName = table.getColumnModel().getColumn(columnIndex).getIdentifier().toString();
        if(columnName.equals("IngressBandwidthProfile")) {            
            model.setValueAt(cache, "IngressPPData", rowIndex);
            success = true;
        }
        if(columnName.equals("EgressBandwidthProfile")) {            
            model.setValueAt(cache, "EgressPPData", rowIndex);
            success = true;
        }
        if(columnName.equals("Bandwidth")) {            
            model.setValueAt(cache, "PPData", rowIndex);
            success = true;
        }
        
        return success;
	}
	
    /**
     * Rates are always stored as AxxInteger, whether they were loaded as AxxInteger or as Integer.
     */
    private void setInformationRateValue(Object attributeId, int val) {
        cache.put(attributeId, new AxxInteger(val));         
    }//end setInformationRateValue method
    
    /**
     * Points every attribute listener at the cache field; each is found by its index in its box's
     * action listener array, index 1 on the colour-mode box, which also carries the dependency
     * listener.
     */
    private void setNewCache(Map newCache) {
        ((BandwidthDialogComboboxListener)cbCbs.getActionListeners()[0]).setCache(cache);
        ((BandwidthDialogComboboxListener)cbEbs.getActionListeners()[0]).setCache(cache);
        ((BandwidthDialogComboboxListener)cbColourMode.getActionListeners()[1]).setCache(cache);
        ((BandwidthDialogComboboxListener)cbCoupling.getActionListeners()[0]).setCache(cache);
        ((BandwidthDialogComboboxListener)cbRedAdmission.getActionListeners()[0]).setCache(cache);
    }//end setNewCache method
    
    /**
     * JSpinner subclass with no added behaviour; it only passes the model on.
     */
    class CustomSpinner extends JSpinner {
        
        public CustomSpinner(SpinnerModel model) {
            super(model);
        }
        
    }//end CustomSpinner class

    /**
     * The coupling flag row is shown when either feature flag is on; the red admission row is
     * shown only with cosfeature.
     */
    private void initializeFeatureComponents() {
        lblCFlag.setVisible(isFeaturesEnabled || isColourAwareFeatureEnabled);
        cbCoupling.setVisible(isFeaturesEnabled || isColourAwareFeatureEnabled);
        
        lblRedAdmi.setVisible(isFeaturesEnabled);
        cbRedAdmission.setVisible(isFeaturesEnabled);
    }//end initializeFeatureComponents method
}
