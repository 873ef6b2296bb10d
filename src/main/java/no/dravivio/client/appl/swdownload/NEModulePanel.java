/*
 * Swing panel that shows the status of the selected network element and a table of the non-file
 * software entries held on the chosen download module. setDownloadModuleId picks the module, and
 * initDownloadUI reloads the table from SoftwareDownload.swDownload. refreshStatus pushes live
 * updates: non-file entries are merged into their matching table row, while file entries drive the
 * status LED, the texts and the progress bar. Some status transitions trigger a table reload on
 * their own. Selecting a bank row enables or disables SwitchBankAction through the application
 * context, gated by the class-wide actionsAllowed flag.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.swdownload.cmd.SwitchBankAction;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxParagraph;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.AxxSpace;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.border.AxxFormBorder;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.IconRenderer;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.Env;
import no.dravivio.common.IContextProvider;
import no.dravivio.common.Logger;
import no.dravivio.common.resource.ResourceService;

public class NEModulePanel extends JPanel implements IContextProvider
{
	private static final long serialVersionUID = -8333578175439964322L;
	private static Logger log = Logger.getLogger(NEModulePanel.class);

  private DownloadModuleId moduleId;
  private ApplicationContext appContext;

  /**
   * Shared by every instance because it is static; when false, table selection leaves the
   * SwitchBankAction state untouched.
   */
  static boolean actionsAllowed = true;

  private AxxTable bankTable = new AxxTable();
  private AxxScrollPane bankScrollPane = new AxxScrollPane();
  private AxxTableModel bankModel = new AxxTableModel();

  private ImageIcon moduleIcon = ResourceService.getInstance().getImage("48x48/NE.gif");
  /**
   * Template for the bank title text; it is passed to CommandManager.resolveContext together with
   * this panel, whose getContext answers the TYPENAME key.
   */
  private String bankTitle = "Selected module - %TYPENAME% entries available on equipment.";
  private AxxParagraph bankTitleLabel = new AxxParagraph(moduleIcon,"Equipment",bankTitle);

	private ImageIcon neIcon = ResourceService.getInstance().getImage("48x48/NE.gif");
  private String title = "Currently selected Network Element status.";
  private AxxParagraph titleLabel = new AxxParagraph(neIcon,"Network Element",title);

	private JPanel neStatusPanel = new JPanel();
	private JLabel statusLabel = new JLabel("Idle");
	private JLabel statusText = new JLabel("Ready for download");
	private JLabel versionText = new JLabel("");

	private JProgressBar statusProgress = new JProgressBar();
	private JLabel statusProgressLabel = new JLabel("Progress");

  /**
   * Last status code refreshStatus saw for a file entry; starting at -1 makes the first real
   * status count as a change, so a first report of 0, 7 or 20 reloads the table.
   */
  private int lastStatusInt = -1;

  /**
   * Indexed by the status code of a file entry and parallel to statusNames; both have 21 entries,
   * so refreshStatus accepts codes 0 to 20 and a higher code would throw
   * ArrayIndexOutOfBoundsException.
   */
  private ImageIcon[] statusIcons =
  {
		ResourceService.getInstance().getImage("LedOff.gif"),     // 0  - IDLE
		ResourceService.getInstance().getImage("LedGreen.gif"), 	// 1  - ACTIVE
		ResourceService.getInstance().getImage("LedRed.gif"),  		// 2  - ERROR
		ResourceService.getInstance().getImage("LedYellow.gif"),  // 3  - DOWNLOAD
    ResourceService.getInstance().getImage("LedYellow.gif"),  // 4  - FLASHING
	  ResourceService.getInstance().getImage("LedYellow.gif"),  // 5  - RESTART
	  ResourceService.getInstance().getImage("LedYellow.gif"),  // 6  - SWITCH
    ResourceService.getInstance().getImage("LedGreen.gif"), 	// 7  - FINISHED
	  ResourceService.getInstance().getImage("LedYellow.gif"),  // 8  - UPLOAD
	  ResourceService.getInstance().getImage("LedYellow.gif"), 	// 9  - ADMIN
    ResourceService.getInstance().getImage("LedYellow.gif"),  // 10 - AWAIT_DOWNLOAD
    ResourceService.getInstance().getImage("LedYellow.gif"),  // 11 - AWAIT UPLOAD
    ResourceService.getInstance().getImage("LedYellow.gif"),  // 12 - AWAIT_ACTIVATION
    ResourceService.getInstance().getImage("LedYellow.gif"),  // 13 - ACTIVATING
    ResourceService.getInstance().getImage("LedYellow.gif"),  // 14 - ROLLING_BACK
    ResourceService.getInstance().getImage("LedYellow.gif"),  // 15 - STANDBY
    ResourceService.getInstance().getImage("LedRed.gif"),     // 16 - NR mismatch
		ResourceService.getInstance().getImage("LedYellow.gif"), 	// 17 - DL_INIT
	    ResourceService.getInstance().getImage("LedYellow.gif"), 	// 18 - CANCELLING
	    ResourceService.getInstance().getImage("LedYellow.gif"), 	// 19 - NR Align
	    ResourceService.getInstance().getImage("LedYellow.gif") 	// 20 - Await NRC
  };

  /**
   * Display names for the same status codes, in the same order as statusIcons; for example, code
   * 16 gives "NR mismatch" together with a red LED.
   */
  private String[] statusNames =
  {
		"Idle","Active","Error","Downloading","Flashing","Restarting",
    "Switching","Finished","Uploading","Administrative","Awaiting Download"
		,"Awaiting Upload","Awaiting Activation","Activating","Rollback",
    "Standby","NR mismatch","Initiating Download","Cancelling","Aligning NR","Awaiting NR commit"
  };

	/**
	 * Takes the application context from the window before building the UI, because getFeatures
	 * and the action toggling in tableSelection read it.
	 */
	public NEModulePanel(DesktopWindow window)
  {
    appContext = window.getApplicationContext();
		initTableUI();
  }
	/**
	 * Recomputes whether SwitchBankAction is enabled for the selected row; the event argument is
	 * not read, so setActionsAllowed can pass null. With no selection or a non-bank row, the
	 * action is left as it was. Example: a bank with status 3 on an element whose features value
	 * is 0x10 gives 0x10 & 0x40 = 0, so switching is disabled; with features 0x50 the result is
	 * 0x40 and switching is enabled.
	 */
	public void tableSelection(ListSelectionEvent e)
  {
		if (actionsAllowed == true)
    {
	  SoftwareEntry sm = getSelectedEntry();
	  if ((sm != null) && (sm.isBank() == true))
      {
	    // Bank switching is allowed on an idle bank, or when the element supports it (feature bit 0x40)
	    if ((sm.getStatusInt() != 0) && ((getFeatures() & 0x40) <= 0))
        {
	      appContext.setActionEnabled(SwitchBankAction.class, false);
	    }
        else
        {
	      appContext.setActionEnabled(SwitchBankAction.class, true);
	    }
	  }
    }
  }
	/**
	 * Reads the feature bitmask that the application context holds under FEATURES; the stored
	 * value must be an Integer, since it is cast and unboxed.
	 */
	public int getFeatures()
  {
	return(((Integer)appContext.get("FEATURES")).intValue());
  }

	/**
	 * Only a real change reruns tableSelection, so re-enabling actions immediately re-evaluates
	 * the switch action for the current selection. Because the flag is static, the change applies
	 * to every NEModulePanel.
	 */
	public void setActionsAllowed(boolean allowed)
  {
		if (actionsAllowed != allowed)
    {
			actionsAllowed = allowed;
			tableSelection(null);
		}
  }

	public void initDownloadUI(boolean refresh)
  {
	  initTable(refresh);
  }

  public JComponent getDownloadUI()
  {
	  return(this);
  }

  public void setConfig(Env config)
  {
  }

  /**
   * Saves the bank table's column settings under SoftwareTableUI, the same key initTableUI reads
   * them from; no Env of its own is returned.
   */
  public Env getConfig()
  {
		TableManager.getInstance().storeTableSettings("SoftwareTableUI", bankTable, true);
	return(null);
  }

  /**
   * Hands the update to the event dispatch thread, so it can be called from status callbacks on
   * other threads; the value is copied into a final local for use by the anonymous Runnable.
   */
  private void setStatusProgress(int value)
  {
    final int progVal = value;
    SwingUtilities.invokeLater(
	    new Runnable()
	    {
	        public void run()
	        {
				// A positive value shows the bar and its label; zero or a negative value hides
				// both, which is how the idle state appears.
				if (progVal > 0)
				{
					statusProgressLabel.setVisible(true);
					statusProgress.setValue(progVal);
					statusProgress.setVisible(true);
				}
				else
				{
					statusProgress.setVisible(false);
					statusProgressLabel.setVisible(false);
				}
            }
        }
        );
  }

  /**
   * Builds the whole panel once: a title, the element status grid, a spacer label, the bank title
   * and the bank table. An empty weighted label in the last row takes the spare height, so the
   * content stays at the top. It also wires up the selection listener and the renderers that turn
   * type and status codes in the table into icons and text.
   */
  public void initTableUI()
  {
		setOpaque(true);
    setBackground(Color.WHITE);
    setBorder(new EmptyBorder(10,10,10,10));

		setLayout(new GridBagLayout());
		Font f = DesktopWindow.getFont();
		// The title font is the desktop font made bold and 4 points larger.
		f = new Font(f.getName(), (f.getStyle() + Font.BOLD), (f.getSize() + 4));
		bankTitleLabel.setTitleFont(f);
		titleLabel.setTitleFont(f);

		statusProgress.setBackground(Color.white);
		statusLabel.setText(statusNames[0]);
		statusLabel.setIcon(statusIcons[0]);

		setStatusProgress(0);

		Dimension labelSize = new Dimension(70,16);
		JLabel sLabel = new JLabel("Status");
		sLabel.setPreferredSize(labelSize);
		sLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		JLabel iLabel = new JLabel("Information");
		iLabel.setPreferredSize(labelSize);
		iLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		JLabel vLabel = new JLabel("Version");
		vLabel.setPreferredSize(labelSize);
		vLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		neStatusPanel.setOpaque(false);
		neStatusPanel.setLayout(new GridBagLayout());

		// The status grid puts captions in column 0 and values in column 1, with one row each for
		// status, information, version and progress; only column 1 takes extra width.
		neStatusPanel.add(sLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));

		neStatusPanel.add(statusLabel,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		neStatusPanel.add(iLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,new Insets(5, 0, 0, 10), 0, 0));

		neStatusPanel.add(statusText,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		neStatusPanel.add(vLabel,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,new Insets(5, 0, 0, 10), 0, 0));

		neStatusPanel.add(versionText,
				new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		neStatusPanel.add(statusProgressLabel,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(5, 0, 0, 10), 0, 0));

		neStatusPanel.add(statusProgress,
				new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		// Spans both columns with full weight, so it absorbs leftover space in the status grid.
		neStatusPanel.add(new AxxSpace(),
				new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		neStatusPanel.setPreferredSize(new Dimension(300,100));


    add(titleLabel,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(10,0,4,0),0,0));

    add(neStatusPanel,new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
			GridBagConstraints.BOTH,new Insets(0,60,0,10),0,0));

    add(new AxxGroupLabel(" "),new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
			GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    add(bankTitleLabel,new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(20,0,4,0),0,0));
		add(bankScrollPane,new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    add(new JLabel(),new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		
		bankTable.installDefaultCells();
		bankTable.setEditable(false);

    bankTable.setModel(bankModel);
	// Column settings are read after the model is set, under the key that getConfig saves to.
	TableManager.getInstance().readTableSettings("SoftwareTableUI", null, bankTable, true);

    bankTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    bankTable.getSelectionModel().addListSelectionListener
    (
      new ListSelectionListener()
      {
          public void valueChanged(ListSelectionEvent e)
          {
            // Skips events that leave no row selected, such as a deselection.
            if (bankTable.getSelectedRow() > -1)
						tableSelection(e);
          }
      }
    );

    bankScrollPane.setBorder(new AxxFormBorder());
		bankScrollPane.getViewport().add(bankTable);
		bankScrollPane.setPreferredSize(new Dimension(400,80));
		bankScrollPane.setMinimumSize(new Dimension(400,80));

	// Type column: maps the string form of the entry type code to an icon and a label, for example
	// "0" to BANK and "9" to LICENSE.
	IconRenderer iconRenderer;
	iconRenderer = new IconRenderer();

	iconRenderer.add("13", ResourceService.getInstance().getImage("tiny/Remote.gif"),    "TFTP");
	iconRenderer.add("11", ResourceService.getInstance().getImage("tiny/File.gif" ),     "FILE");
	iconRenderer.add("12", ResourceService.getInstance().getImage("tiny/Zip.gif" ),     "ZIP");
	iconRenderer.add("10", ResourceService.getInstance().getImage("HardwareBank.gif"),     "CONFIG");
	iconRenderer.add("0", ResourceService.getInstance().getImage("HardwareBank.gif"),     "BANK");
	iconRenderer.add("1", ResourceService.getInstance().getImage("HardwareBank.gif"),     "BANK1");
	iconRenderer.add("2", ResourceService.getInstance().getImage("HardwareBank.gif"),     "BANK2");
	iconRenderer.add("3", ResourceService.getInstance().getImage("HardwareBank.gif"),     "BANK3");
	iconRenderer.add("4", ResourceService.getInstance().getImage("HardwareBank.gif"),     "BANK4");
	iconRenderer.add("9", ResourceService.getInstance().getImage("tiny/Key.gif"),     "LICENSE");

	iconRenderer.add("15", ResourceService.getInstance().getImage("hw/Module2.gif"),     "AGG5");
	iconRenderer.add("16", ResourceService.getInstance().getImage("hw/Module2.gif"),     "AGG6");
	
	iconRenderer.add("18", ResourceService.getInstance().getImage("hw/Module2.gif"),     "SC-1");
	iconRenderer.add("19", ResourceService.getInstance().getImage("hw/Module2.gif"),     "SC-2");

	iconRenderer.add("17", ResourceService.getInstance().getImage("hw/Module2.gif"),     "ROLLBACK");
	
	bankTable.addRenderer("Type", iconRenderer);

	// The Status column uses the same numeric codes as statusIcons and statusNames.
	iconRenderer = new IconRenderer();
	iconRenderer.add("7",    ResourceService.getInstance().getImage("LedGreen.gif"), "Finished");
	iconRenderer.add("1",    ResourceService.getInstance().getImage("LedGreen.gif"), "Active");
	iconRenderer.add("0", ResourceService.getInstance().getImage("LedOff.gif"), "Inactive");
	iconRenderer.add("9", ResourceService.getInstance().getImage("LedYellow.gif"), "Administrative");
	iconRenderer.add("2",   ResourceService.getInstance().getImage("LedRed.gif"),  "Error");
 	iconRenderer.add("3", ResourceService.getInstance().getImage("LedYellow.gif"), "Downloading");
    iconRenderer.add("4",   ResourceService.getInstance().getImage("LedYellow.gif"), "Flashing");
    iconRenderer.add("8", ResourceService.getInstance().getImage("LedYellow.gif"), "Uploading");
    iconRenderer.add("5", ResourceService.getInstance().getImage("LedYellow.gif"), "Restarting");
    iconRenderer.add("6",     ResourceService.getInstance().getImage("LedYellow.gif"), "Switching");
	iconRenderer.add("10", ResourceService.getInstance().getImage("LedYellow.gif"), "Awaiting Download");
	iconRenderer.add("11", ResourceService.getInstance().getImage("LedYellow.gif"), "Awaiting Upload");
	iconRenderer.add("12", ResourceService.getInstance().getImage("LedYellow.gif"), "Awaiting Activation");
	iconRenderer.add("13", ResourceService.getInstance().getImage("LedYellow.gif"), "Activating");

    iconRenderer.add("14",     ResourceService.getInstance().getImage("LedYellow.gif"), "Rollback");
    iconRenderer.add("15",     		ResourceService.getInstance().getImage("LedYellow.gif"), "Standby");
    iconRenderer.add("16",     	ResourceService.getInstance().getImage("LedRed.gif"), "NR mismatch");
														
	// A status of -1 renders as no icon and empty text.
	iconRenderer.add("-1",        null,      "");
	bankTable.addRenderer("Status", iconRenderer);
  }

  /**
   * Rebuilds the table for the current module while holding the model's lock, so a concurrent
   * reload cannot interleave its rows. With refresh set, it reports progress -2 before the reload
   * and 100 after it on the application context. A null moduleId or a failed fetch leaves the
   * table empty; otherwise only entries whose isFile is false are added.
   */
  private void initTable(boolean refresh)
  {
  	if (refresh)
  		appContext.setStatusProgress(-2);
    synchronized(bankModel)
	  {
		  bankModel.removeAll();
      List list = null;
		  if (moduleId != null)
      {
			String moduleName = moduleId.getName();
			bankTitleLabel.setTitle(moduleName);
			// Resolved with this panel as context provider, so the TYPENAME placeholder is
			// answered by getContext.
			moduleName = CommandManager.resolveContext(bankTitle, this);
			bankTitleLabel.setText(moduleName);
			moduleName = CommandManager.resolveContext(title, this);
			titleLabel.setText(moduleName);

		    try
          	{
            	list = SoftwareDownload.swDownload.getSoftwareEntries(moduleId,0);
          	}
			catch (Exception ex)
          	{
            	// The failure is only logged; the already cleared table stays empty.
            	log.error("Getting Software List failed!", ex);
          	}
		    if (list != null)
	    	{
	          Iterator i = list.iterator();
	          while (i.hasNext())
	          {
	            SoftwareEntry swMod = (SoftwareEntry)i.next();
	            if (swMod.isFile() == false)
                	bankModel.add(swMod);
	          }
	    	}
		  }
	  }
		if (refresh)
			appContext.setStatusProgress(100);
    }

  /**
   * Rows in bankModel are the SoftwareEntry objects added by initTable, so the row map can be cast
   * back; returns null when nothing is selected.
   */
  public SoftwareEntry getSelectedEntry()
  {
		int row = bankTable.getSelectedRow();
		if (row != -1)
		{
			Map map = bankModel.getRow(row);
			return (SoftwareEntry)map;
		}
		return null;
  }

  /**
   * Applies a status update. A non-file entry updates the table row whose getIndex matches and
   * then returns, leaving the element status area alone; if no row matches, the entry is dropped.
   * A file entry drives the status LED, the texts and the progress. A null entry resets the
   * display to Idle and hides progress, but keeps the status and version texts and lastStatusInt.
   */
  public void refreshStatus(SoftwareEntry entry)
  {
	if (entry != null)
    {
	  if (entry.isFile() == false)
      {
			int cnt = bankModel.getRowCount();
			for (int i = 0; i < cnt; i++)
				{
					SoftwareEntry e = (SoftwareEntry)bankModel.getRow(i);
					if (e.getIndex() == entry.getIndex())
	                	{
						// Copies the new values into the existing row object and refreshes just
						// that row, rather than rebuilding the model.
						e.update(entry);
						bankModel.fireTableRowsUpdated(i,i);
						break;
						}
				}
			bankTable.repaint();
			return;
		}
      int statusInt = entry.getStatusInt();
	  // A status of -1 leaves the label, icon and texts unchanged, but the progress below is still
	  // applied.
	  if (statusInt > -1)
      {
			statusLabel.setText(statusNames[statusInt]);
			statusLabel.setIcon(statusIcons[statusInt]);
			setStatusText(entry.getAdditionalStatusInfo());
			setVersionText(entry.getName());
		}
		
		setStatusProgress(entry.getProgress());

		// Reloads only on a transition, so repeated reports of the same status do not refetch.
		// Example: going from 3 to 7 reloads, but a second report of 7 does not.
		if (statusInt != lastStatusInt)
		{
			lastStatusInt = statusInt;
			// Finished, awaiting NR commit or idle: reload the entry table
			if (statusInt == 7 || statusInt == 20 || statusInt == 0)
				initTable(true);
		}

    }
    else
    {
    	statusLabel.setText(statusNames[0]);
		statusLabel.setIcon(statusIcons[0]);
		setStatusProgress(0);
    }
  }

  /**
   * Only records the module and sets the title to the element's label; the table and bank title
   * change on the next initTable, run through initDownloadUI or a status-driven reload.
   */
  public void setDownloadModuleId(DownloadModuleId moduleId)
  {
	    this.moduleId = moduleId;
	    
	    if (moduleId != null) {
	    	titleLabel.setTitle(GUIMOID.getInstance(moduleId.getNe()).getLabel());
	    }
	    else
	    	titleLabel.setTitle("Network Element");
  }

  public DownloadModuleId getDownloadModuleId()
  {
    return(moduleId);
  }

	/**
	 * Answers TYPENAME with the name from DestinationPanel.typeNames at the module's type index;
	 * any other id, or no module, gives null.
	 */
	public String getContext(String id)
	{
		String ret = null;
		if ("TYPENAME".equals(id) && moduleId != null)
			ret = DestinationPanel.typeNames[moduleId.getType()];
		return ret;
	}

	public void setStatusText(String text)
	{
		statusText.setText(text);
	}

	public void setVersionText(String text)
	{
		versionText.setText(text);
	}
}
