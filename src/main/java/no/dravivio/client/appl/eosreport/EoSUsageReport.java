/*
 * Shows a window that queries the XCFabricMBean of one network element and lays the results out as
 * stacked report blocks. setParams reads the element id, connectToMBean looks up the fabric, and
 * getData queues an operation that queries three report attributes and passes each returned item
 * to buildGUI on the event dispatch thread. buildGUI places each item as an 11-row block in a
 * single-column GridBagLayout, using numberOfComponents to offset the rows and tableWidth to give
 * the tables one width. refresh clears the container and repeats the query, or first retries the
 * connection.
 */
package no.dravivio.client.appl.eosreport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Array;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import no.dravivio.client.appl.eosreport.tables.EoSUsageTable;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxLabel;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.SideBarPanel;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.im.IMLookup;
import no.dravivio.im.common.xc.XCFabricMBean;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;

/**
 * This command reports EoS connection usage
 */
public class EoSUsageReport 
extends	CommonWindow
implements IRefreshOperations, EoSUsageReportConstants, IEnvParam
{
	/**
	 * Rows used by one report block: the slot header, three sections of title, table pane and info
	 * label, and a closing filler panel, so 1 + 3*3 + 1 = 11 grid rows, matching the offsets 0 to
	 * 10 in buildGUI.
	 */
	private static int NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT = 11;

	/**
	 * Panel with a GridBagLayout that receives every report block; it is cleared by refresh before
	 * data is loaded again.
	 */
	private Container container;
	private JScrollPane scrollPane;
	
	//Summary report:
	private AxxGroupLabel lblComponentHeader;
	private AxxGroupLabel lblSummary;
	private EoSUsageTable tblSummary;
	private AxxScrollPane spSummary;
	private AxxLabel lblSummaryInfo;
	
	//Resource Fragmentation Report:
	private AxxGroupLabel lblResourceFragmentation;
	private EoSUsageTable tblResourceFragmentation;
	private AxxScrollPane spResourceFragmentation;			//Scrollpane
	private AxxLabel lblResourceInfo;
	
	//Ethernet Fragmentation Report:
	private AxxGroupLabel lblEthernetPortFragmentation;	
	private EoSUsageTable tblEthernetPortFragmentation;
	private AxxScrollPane spEthernetPortFragmentation;
	private AxxLabel lblEthernetInfo;
	
	/**
	 * One constraints object, shared and reused for every add; this works because GridBagLayout
	 * copies the constraints when a component is added.
	 */
	private GridBagConstraints c;
	
	private XCFabricMBean fab;
	
	/**
	 * Fields for the item being laid out; buildGUI overwrites them for each item, so they hold the
	 * last item only.
	 */
	private AttributeList report;
	private AttributeList summaryReport;					//From the MBean
	private AttributeList[] rfReport;	//From the MBean
	private AttributeList[] efReport;  //From the MBean
	
	/**
	 * Index of the next report block, raised by one after each buildGUI call in getData; block n
	 * starts at grid row 11*n.
	 */
	private int numberOfComponents = 0; //Used by the GridBagConstraint
	/**
	 * Widest preferred table width seen so far; it is only ever raised with Math.max, so later
	 * blocks are at least as wide as earlier ones.
	 */
	private int tableWidth = 0;
	
	/**
	 * Set by setParams and refresh; it decides whether refresh reloads at once or first looks up
	 * the fabric again.
	 */
	private boolean connectedToMBean = false;
	
	private TranslationManager tm = TranslationManager.getInstance();
	
	/**
	 * Static, so every new window overwrites it with the same loaded image.
	 */
	private static ImageIcon defaultCaptionIcon = null;
	
	/**
	 * Column headers are translated once, when the instance is created, in the same order as the
	 * STR_SUMMARY_COL keys.
	 */
	private String[] summaryHeaders = {
			tm.getString(STR_SUMMARY_COL_0),
			tm.getString(STR_SUMMARY_COL_1),
			tm.getString(STR_SUMMARY_COL_2),
			tm.getString(STR_SUMMARY_COL_3)
			};
	private String[] resourceFragmentationHeaders = {
			tm.getString(STR_RESOURCE_COL_0),
			tm.getString(STR_RESOURCE_COL_1),
			tm.getString(STR_RESOURCE_COL_2),
			tm.getString(STR_RESOURCE_COL_3)
			};
	/**
	 * The Ethernet table gets a single header string rather than an array.
	 */
	private String ethernetFragmentationHeaders = tm.getString(STR_ETHERNET_COL_0);
	
	/**
	 * Network element id, set by setParams from the "ne" parameter; connectToMBean fails while it
	 * is null.
	 */
	private MOID ne;
	
	/**
	 * Creates a new instance
	 * 
	 */
	public EoSUsageReport()
	{
    	defaultCaptionIcon = ResourceService.getInstance().getImage("apps/Report.gif");
    	setCaptionIcon(defaultCaptionIcon);
	}
	
	/**
	 * {@inheritDoc}
	 */
    public void initUI() 
    {
    	//Register actions:
    	super.initUI(EoSUsageReportApplicationContext.ACTIONS);

    	//Set title:
    	setTitle(STR_TITLE);
    	
		//Create the container panel, holding all GUI elements: 
		container = new JPanel();
		
		SideBarPanel panel = new SideBarPanel();
		panel.setTitle(STR_TITLE);
		panel.setIcon(ResourceService.getInstance().getImage("large/Report.gif"));
		panel.setDescription(tm.getString("$EoSReport.DESCRIPTION"));
		
		//Set up the container layout:
		container.setLayout(new GridBagLayout());
		container.setBackground(Color.white);
		
		// The scroll pane wraps the side bar panel, which holds the container below, so the whole
		// report scrolls as one.
		scrollPane = new JScrollPane(panel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getVerticalScrollBar().setUnitIncrement(30); //Scroll speed
		
		panel.add(container);
		
		getContentPane().add(scrollPane);
		
		addAppFocus(container, true);
    }
    
    /**
     * Gets data for the report tables
     */
	private void getData()
	{
		// Data loading runs as an application operation; every GUI change inside it is posted with
		// invokeLater, so these runnables run on the event dispatch thread in the order they are
		// posted.
		appContext.addOp(new AppOperation() {
			public Object execute()
			{
				//Housekeeping
				EoSUsageReport.this.setCursor(Cursor.WAIT_CURSOR);
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
			        {
						setStatusProgress(-2);
						setStatusText(STR_LOADING_MSG, 1);	                
			        }
				});
				
				// * Perform data retrieval here * 
				String[] select = (String[])Array.newInstance(String.class, 3); 
				select[0] = "SummaryReport";
				select[1] = "ResourceFragmentationReport";
				select[2] = "EthernetFragmentationReport";
				// The iterator is final so the runnable below can read it; each item it yields
				// becomes one report block.
				final AxxIterator it = fab.query (70000, select, null);
				// An empty result shows only the no-mapper-modules label at grid row 0.
				if (it.size() != 0)
					SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						// The iterator is drained on the event dispatch thread, and each next_n(1)
						// batch is laid out at the current numberOfComponents offset.
						while (it.hasNext())
						{
							buildGUI(it.next_n(1));
							numberOfComponents++;
						}
					}
				});
				
				else
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							AxxLabel label = new AxxLabel(STR_NO_MAPPER_MODULES);
							c = new GridBagConstraints();
							c.fill = GridBagConstraints.HORIZONTAL;
							c.gridx = 0;
							c.gridy = 0;
							container.add(label, c);
						}
						});
				
				//Housekeeping
				SwingUtilities.invokeLater(new Runnable() {
		            // This runnable was posted after the build runnable, so revalidation and the
		            // status text come after the blocks are added.
		            public void run()
		            {
			            setStatusProgress(0);

						((JPanel)container).revalidate();

			            setStatusText("Ready", 2);
		            }
				});
				EoSUsageReport.this.setCursor(Cursor.DEFAULT_CURSOR);
				
				//Enable refresh button:
				appContext.getAction("Refresh").setEnabled(true);
				
				return SUCCESS;
			}
		});
	}
	
  	/**
  	 * Builds GUI, retrieved data
  	 * Place only GUI in this method - dont add other code!
  	 */
  	private void buildGUI(Object[] objects)
  	{
  		// Each object must be an AttributeList whose SummaryReport value is an AttributeList and
  		// whose two fragmentation values are AttributeList arrays; any other type fails the cast
  		// with a ClassCastException.
  		for (int i = 0; i < objects.length; i++)
  		{
  			report = (AttributeList)objects[i];
  	  		summaryReport = (AttributeList) report.getValue("SummaryReport");
  	  		rfReport = (AttributeList[]) report.getValue("ResourceFragmentationReport");
  	  		efReport = (AttributeList[]) report.getValue("EthernetFragmentationReport");
  	  		
  			// The header text is the translated slot text followed by the slot value from the summary report.
  			lblComponentHeader = new AxxGroupLabel(tm.getString(STR_SLOT)+summaryReport.getAttribute("Slot").getValue())
  			{
				private static final long serialVersionUID = 3197743649103564649L;

  				/**
  				 * {@inheritDoc}
  				 */
				public void paintComponent(Graphics g)
  				{
  					// Antialiasing is switched on before the superclass paints, so the 20-point
  					// header text is drawn smoothed.
  					Graphics2D g2=(Graphics2D)g;
  					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
  									RenderingHints.VALUE_ANTIALIAS_ON);
  					super.paintComponent(g);
  				}
  			};
  			lblComponentHeader.setFont(new Font("Arial",Font.PLAIN,20));
  			lblComponentHeader.setOpaque(true);
  			lblComponentHeader.setBackground(Color.WHITE);
  			c = new GridBagConstraints();
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 0.5;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			// The header sits at offset 0 of the block; for the second item (numberOfComponents =
  			// 1) the block spans rows 11 to 21 and the header is at row 11.
  			c.gridy = 0+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.anchor = GridBagConstraints.LINE_START;
  			container.add(lblComponentHeader, c);

  			// ** Summary Report: **
  			lblSummary = new AxxGroupLabel(STR_SUMMARY_HEADER);
  			lblSummary.setOpaque(true);
  			lblSummary.setBackground(Color.WHITE);
  			
  			tblSummary = new EoSUsageTable();
  			
  			// The summary table has one row built from the summary list, while the other two
  			// tables are filled from arrays with fillTable.
  			tblSummary.addRow(
  				summaryReport,
  				summaryHeaders
  				);
  			
  			tblSummary.installDefaultCells();
  			tblSummary.setEditable(false);
  			tblSummary.getTableHeader().setBackground(Color.WHITE);

  			// Widths are calculated for all three tables before their preferred widths are
  			// compared below.
  			tblSummary.calculateTableWidth();
  			
  			lblSummaryInfo = new AxxLabel(STR_SUMMARY_INFO);
  			lblSummaryInfo.setIcon(ResourceService.getInstance().getImage("tiny\\Information.gif"));

  			// ** Resource Fragmentation Report: **
  			lblResourceFragmentation = new AxxGroupLabel(STR_RESOURCE_HEADER);	
  			lblResourceFragmentation.setOpaque(true);
  			lblResourceFragmentation.setBackground(Color.WHITE);
  			
  			tblResourceFragmentation = new EoSUsageTable();
  			tblResourceFragmentation.fillTable(rfReport, resourceFragmentationHeaders);

  			tblResourceFragmentation.installDefaultCells();
  			tblResourceFragmentation.setEditable(false);
  			tblResourceFragmentation.getTableHeader().setBackground(Color.WHITE);

  			tblResourceFragmentation.calculateTableWidth();
  			
  			lblResourceInfo = new AxxLabel(STR_RESOURCE_INFO);
  			lblResourceInfo.setIcon(ResourceService.getInstance().getImage("tiny\\Information.gif"));
 			    			
  			// ** Ethernet Fragmentation Report: **
  			lblEthernetPortFragmentation = new AxxGroupLabel(STR_ETHERNET_HEADER);	
  			lblEthernetPortFragmentation.setOpaque(true);
  			lblEthernetPortFragmentation.setBackground(Color.WHITE);
  			
  			tblEthernetPortFragmentation = new EoSUsageTable();
  			tblEthernetPortFragmentation.fillTable(efReport, ethernetFragmentationHeaders);

  			tblEthernetPortFragmentation.installDefaultCells();
  			tblEthernetPortFragmentation.setEditable(false);
  			tblEthernetPortFragmentation.getTableHeader().setBackground(Color.WHITE);
  			// Of the three tables, only the Ethernet fragmentation table is rotated.
  			tblEthernetPortFragmentation.setRotated(true);

  			tblEthernetPortFragmentation.calculateTableWidth();
  			
  			lblEthernetInfo = new AxxLabel(STR_ETHERNET_INFO);
  			lblEthernetInfo.setIcon(ResourceService.getInstance().getImage("tiny\\Information.gif"));
  			
  			// The widest of the three tables sets the shared width; with tables of 300, 420 and
  			// 380 pixels and a previous tableWidth of 0, tableWidth becomes 420.
  			tableWidth = Math.max(tblSummary.getPreferredSize().width, tableWidth);
  			tableWidth = Math.max(tblResourceFragmentation.getPreferredSize().width, tableWidth);
  			tableWidth = Math.max(tblEthernetPortFragmentation.getPreferredSize().width, tableWidth);
  			
  			// The header, section titles, tables and scroll panes all get the shared width, so
  			// each section lines up with the widest table.
  			lblComponentHeader.setPreferredSize(new Dimension(tableWidth, lblComponentHeader.getPreferredSize().height));
  			
  	  		// Create scroll pane, disable its scroll bars and remove its mouse listeners
  	  		spSummary = new AxxScrollPane(tblSummary);
  	  		
  			lblSummary.setPreferredSize(new Dimension(tableWidth, lblSummary.getPreferredSize().height));
  			tblSummary.setPreferredSize(new Dimension(tableWidth, tblSummary.getPreferredSize().height));
  	  		// The pane keeps the shared width but takes its height from the table's recommended
  	  		// size; since its scroll bars are disabled below, that height is all the room the
  	  		// table gets.
  	  		spSummary.setPreferredSize(new Dimension(tableWidth, tblSummary.getRecommendedScrollPaneSize().height));

  	  		//Disable scroll bars
  	  		spSummary.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  	  		spSummary.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
  	  		// Without its mouse listeners the pane no longer takes wheel events, so Swing passes
  	  		// the wheel to an ancestor and the outer report scroll pane scrolls.
  	  		removeAllMouseListeners(spSummary);
  			tblSummary.removeAllMouseListeners();
  			
  	  		spResourceFragmentation = new AxxScrollPane(tblResourceFragmentation);
  			lblResourceFragmentation.setPreferredSize(new Dimension(tableWidth, lblResourceFragmentation.getPreferredSize().height));
  			tblResourceFragmentation.setPreferredSize(new Dimension(tableWidth, tblResourceFragmentation.getPreferredSize().height));
  	  		spResourceFragmentation.setPreferredSize(new Dimension(tableWidth, tblResourceFragmentation.getRecommendedScrollPaneSize().height));

  	  		//Disable scroll bars
  	  		spResourceFragmentation.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  	  		spResourceFragmentation.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
  	  		removeAllMouseListeners(spResourceFragmentation);
  			tblResourceFragmentation.removeAllMouseListeners();

  	  		spEthernetPortFragmentation = new AxxScrollPane(tblEthernetPortFragmentation);
  			lblEthernetPortFragmentation.setPreferredSize(new Dimension(tableWidth, lblEthernetPortFragmentation.getPreferredSize().height));
  			tblEthernetPortFragmentation.setPreferredSize(new Dimension(tableWidth, tblEthernetPortFragmentation.getPreferredSize().height));
  	  		spEthernetPortFragmentation.setPreferredSize(new Dimension(tableWidth, tblEthernetPortFragmentation.getRecommendedScrollPaneSize().height));

  	  		//Disable scroll bars
  	  		spEthernetPortFragmentation.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  	  		spEthernetPortFragmentation.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
  	  		removeAllMouseListeners(spEthernetPortFragmentation);
  			tblEthernetPortFragmentation.removeAllMouseListeners();
  			
  			// The next section defines the constraints for each component
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 0.5;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 1+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			// Section titles get 5 pixels above and below; the Resource and Ethernet titles get 20
  			// pixels above to separate the sections.
  			c.insets = new Insets(5, 0, 5, 0);
  			container.add(lblSummary, c);
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 1.0;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 2+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(0, 0, 0, 0);
  			container.add(spSummary, c);
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 1.0;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 3+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(0, 0, 0, 0);
  			container.add(lblSummaryInfo, c);
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 0.5;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 4+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(20, 0, 5, 0);
  			container.add(lblResourceFragmentation, c);
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 1.0;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 5+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(0, 0, 0, 0);
  			container.add(spResourceFragmentation, c);
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 1.0;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 6+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(0, 0, 0, 0);
  			container.add(lblResourceInfo, c);
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 0.5;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 7+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(20, 0, 5, 0);
  			container.add(lblEthernetPortFragmentation, c);
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 1.0;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 8+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(0, 0, 0, 0);
  			container.add(spEthernetPortFragmentation, c);
  			c.fill = GridBagConstraints.NONE;
  			c.weightx = 1.0;
  			c.weighty = 0.0;
  			c.gridx = 0;
  			c.gridy = 9+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(0, 0, 0, 0);
  			container.add(lblEthernetInfo, c);
  			c.fill = GridBagConstraints.VERTICAL;
  			// The second assignment replaces the first, so the filler panel is added with fill
  			// NONE.
  			c. fill = GridBagConstraints.NONE;
  			c.weightx = 1.0;
  			// The filler is the only component in the block with a weighty of 1.0, so it takes the
  			// block's share of any spare vertical space.
  			c.weighty = 1.0;
  			c.gridx = 0;
  			c.gridy = 10+NUMBER_OF_GUI_ELEMENTS_PER_COMPONENT*numberOfComponents;
  			c.insets = new Insets(10, 0, 10, 0);
  			JPanel panel = new JPanel();
  			panel.setOpaque(true);
  			panel.setBackground(Color.white);
  			container.add(panel, c);
  		}
  	}
    
	/**
	 * Connects to MBean
	 * @return True if MBean is successfully retrieved
	 * False if error with MBean
	 */
	private boolean connectToMBean()
	{
		// Test for network element:
		if (ne==null)
		{
			log.error(STR_TITLE_MISSING_NE);
			return false;
		}
		
		// The fabric is looked up by the element's resource id and stored in fab, which getData
		// queries.
		fab = (XCFabricMBean)IMLookup.getXcFabric(new MOID("","",ne.getResourceId()));
		if ( fab == null)
		{
			log.error(STR_MSG_NO_FABRIC);
			return false;
		}
		else
			return true;
	}
    
    /**
     * Refreshes GUI
     * Clears the container and reloads the data when connected to the MBean
     */
    public void refresh()
    {
    	// Refresh stays disabled until getData's operation, or a failed reconnect, enables it
    	// again.
    	appContext.getAction("Refresh").setEnabled(false);

    	if(connectedToMBean)
    	{
        	// The old blocks are removed before getData so the new blocks are not added on top of
        	// them.
        	container.removeAll();
        	container.repaint();
        	getData();
        	((JPanel)container).revalidate();
    	}
    	
    	else
    	{
    		// If the element was not connected at setParams time, each refresh tries again; a
    		// failure enables Refresh so the user can retry.
    		connectedToMBean = connectToMBean();
    		if (connectedToMBean)
    			getData();
    		else
    			appContext.getAction("Refresh").setEnabled(true);
    	}
    }
    
    /**
     * Removes all mouse, mouse motion and mouse wheel listeners
     * @param sp AxxScrollPane to remove mouse listeners from 
     */
    private void removeAllMouseListeners(AxxScrollPane sp)
    {
		// The listener arrays are taken before removal starts, so removing entries while looping
		// over them skips none.
		MouseListener[] ml = sp.getMouseListeners();
		for (int i = 0; i < ml.length; i++)
		{
			sp.removeMouseListener(ml[i]);
		}
		
		MouseMotionListener[] mml = sp.getMouseMotionListeners();
		for (int i = 0; i < mml.length; i++)
		{
			sp.removeMouseMotionListener(mml[i]);
		}

		MouseWheelListener[] mwl = sp.getMouseWheelListeners();
		for (int i = 0; i < mwl.length; i++)
		{
			sp.removeMouseWheelListener(mwl[i]);
		}		
    }

    /**
     * {@inheritDoc}
     */
    public Env getParams(Env env)
    {
    	// No parameters are added; the environment is returned as it came in.
    	return env;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setParams(Env env)
    {
		String neStr = env.getString("ne");
		
		// With no "ne" value, ne keeps its earlier value; if that is null, connectToMBean fails
		// too, so the user sees the missing-element dialog and then the no-fabric dialog.
		if (neStr != null)
			ne = MOID.createMOID(neStr);
		else
		{
			showErrorDialog(STR_MSG_MISSING_NE);
			log.error(STR_TITLE_MISSING_NE);
		}
		
		//Try to connect to MBean:
		if (connectToMBean())
		{
			connectedToMBean = true;
			
			//Get data from MBean:
			getData();
		}
		
		else
		{
			connectedToMBean = false;
			showErrorDialog(STR_MSG_NO_FABRIC);
		}
	}
}
