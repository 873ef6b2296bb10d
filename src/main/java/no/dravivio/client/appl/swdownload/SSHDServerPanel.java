/*
 * Shows settings for the embedded SSH/SFTP service together with a live log of its messages, and
 * restarts the service when settings are saved. Construction builds the layout, binds the settings
 * panel to the SFTP managed object through refresh, and registers a message listener whose
 * messages add filters into the log table. cleanUp must be called to unregister that listener. The
 * cached server_status is set at construction, on refresh and after each restart, and save uses it
 * to decide whether an unchanged form still triggers a restart.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxParagraph;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.MessageService;
import no.dravivio.client.gui.attributes.AxxAttributePanel;
import no.dravivio.client.gui.border.AxxFormBorder;
import no.dravivio.client.gui.table.AxxMessageCell;
import no.dravivio.client.gui.table.AxxSeverityRenderer;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.DateTimeEditor;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.ICallback;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.Logger;
import no.dravivio.common.msg.Msg;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.user.CallbackObject;
import no.dravivio.mgt.MOID;
import no.dravivio.ssh.SFTPMBean;

public class SSHDServerPanel extends JPanel implements ICleanUp {
    private static final long serialVersionUID = 6590083099625233464L;
    private static final Logger log = Logger.getLogger(SSHDServerPanel.class);

	private static final String TIME_COLUMN = "Time";
	private static final String SEVERITY_COLUMN = "Severity";
	private static final String MESSAGE_COLUMN = "Message";

	private ImageIcon policyIcon = ResourceService.getInstance().getImage("32x32/Computer.gif");
	private String title = "The SSH daemon is an embedded service that will provide software and config to the equipment. The log below shows all activity on the SSHd service. You can also adjust settings to use either the internal embedded or an external SSH daemon . Press Save to update settings.";
	private AxxParagraph titleLabel = new AxxParagraph(policyIcon, "SSH Server", title);

	private AxxTable table = new AxxTable();
	private AxxScrollPane scrollPane = new AxxScrollPane();
	private AxxTableModel model = new AxxTableModel();

	/**
	 * Row cap for the log; beyond it the row with the smallest timestamp is dropped.
	 */
	private int maxInTable = 1000;

	private AxxAttributePanel settingsPanel;
	
	private static final String CN_SFTP = "no.dravivio.ssh.SFTP";
	
	private static final int SERVER_STOPPED	= 0;
	private static final int SERVER_RUNNING	= 1;
	
	/**
	 * Cached state, not queried live; getServerStatus returns this value.
	 */
	private int server_status = SERVER_STOPPED;

	public SSHDServerPanel() {
		initTableUI();
	}

	public void initTableUI() {
		setOpaque(true);
		setBackground(Color.WHITE);

		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new GridBagLayout());

		Font font = DesktopWindow.getFont();
		// Title font is the desktop font with bold added and four points larger.
		font = new Font(font.getName(), font.getStyle() + Font.BOLD, font.getSize() + 4);
		titleLabel.setTitleFont(font);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
		buttonPanel.setOpaque(false);

		JButton clearButton = new JButton("Clear log");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearLog();
			}
		});
		buttonPanel.add(clearButton);

		int y = 0;
		// Must exist before refresh, which binds this panel to the SFTP source.
		settingsPanel = new AxxAttributePanel(Client.configRoot+"Layouts.xml");
		refresh();

		add(titleLabel, new GridBagConstraints(0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
		add(new AxxGroupLabel("Settings"), new GridBagConstraints(0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		add(settingsPanel, new GridBagConstraints(0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		
		add(new AxxGroupLabel("Log"), new GridBagConstraints(0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		add(scrollPane, new GridBagConstraints(0, y++, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		add(buttonPanel, new GridBagConstraints(0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 50, 0, 10), 0, 0));

		table.addRenderer(SEVERITY_COLUMN, new AxxSeverityRenderer());
		table.addRenderer(TIME_COLUMN, new DateTimeEditor());
		AxxMessageCell editor = new AxxMessageCell();
		table.addRenderer(MESSAGE_COLUMN, editor);
		table.addEditor(MESSAGE_COLUMN, editor);

		// Column order Severity, Time, Message fixes the indices 0, 1 and 2 used for the preferred
		// widths below.
		model.addColumn(SEVERITY_COLUMN);
		model.addColumn(TIME_COLUMN);
		model.addColumn(MESSAGE_COLUMN);

		table.setModel(model);
		table.getColumnModel().getColumn(0).setPreferredWidth(70);
		table.getColumnModel().getColumn(1).setPreferredWidth(120);
		table.getColumnModel().getColumn(2).setPreferredWidth(300);
		table.setAutoResizeMode(AxxTable.AUTO_RESIZE_OFF);
		table.setAlternateForeground(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		scrollPane.setBorder(new AxxFormBorder());
		scrollPane.getViewport().add(table);
		
		// cbListener is already set here because field initializers run before the constructor
		// body.
		MessageService.getInstance().addListener(cbListener);
		
        server_status = resovleServerStatus();
	}

	/**
	 * Forwards every incoming message to add, which does the filtering; plain callbacks are
	 * ignored.
	 */
	CallbackObject cbListener = new CallbackObject() {
		public void msg(Msg msg) {
			SSHDServerPanel.this.add(msg);
		}

		public void callback(Object object) {
		}
	};

	/**
	 * Must run when the panel is discarded, otherwise the shared MessageService keeps the
	 * listener, and through it this panel, referenced.
	 */
	public void cleanUp() {
		MessageService.getInstance().removeListener(cbListener);
		
		if (settingsPanel != null) {
			settingsPanel.cleanUp();
		}
	}

	public void add(Msg msg) {
		if (msg != null) {
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			Map<String, String> attribs = msg.getAttributes();
			Iterator<String> iter = attribs.keySet().iterator();

			// Only messages whose Module starts with "common.ssh" or "com.maverick" are logged;
			// other messages and null messages are dropped.
			String module = attribs.get("Module");
			if (module != null && (module.startsWith("common.ssh") || module.startsWith("com.maverick"))) {
				while (iter.hasNext()) {
					String key = iter.next();
					Object value = attribs.get(key);
					// Keeps just the three column attributes with non-null values; the message
					// text is wrapped so the message cell renderer and editor can show long text.
					if (key != null && (value != null && (key.equals(MESSAGE_COLUMN) || key.equals(TIME_COLUMN) || key.equals(SEVERITY_COLUMN)))) {
						if (key.equals(MESSAGE_COLUMN)) {
							value = new AxxMessageCell.LongMessage(value.toString());
						}
						map.put(key.toString(), value);
					}
				}
				model.add(map);
				// Removing one row per insert keeps the table at maxInTable rows once full; the
				// removed row is the one with the smallest Time value, not necessarily row 0.
				if (model.getRowCount() > maxInTable) {
					int row = findRowWithLowestTimestamp();
					if (row != -1) {
						model.removeRow(row);
					}
				}
			}
		}
	}

	/**
	 * Linear scan for the smallest Time value, using -1 as "none yet"; ties keep the earlier row.
	 * Returns -1 when the Time column is missing or the table is empty.
	 */
	private int findRowWithLowestTimestamp() {
		int row = -1;
		int col = model.getColumnIndex(TIME_COLUMN);
		if (col > -1) {
			int cnt = model.getRowCount();
			long lowest = -1;
			for (int i = 0; i < cnt; i++) {
				Long date = (Long) model.getValueAt(i, col);
				if (lowest == -1 || lowest > date) {
					lowest = date;
					row = i;
				}
			}
		}
		return row;
	}

	private void clearLog() {
		model.removeAll();
	}

	public void save() {
		// Settings were edited, so first check whether anything really differs before restarting.
		if (settingsPanel.hasChanges()) {
			Map<String, Object> changed = settingsPanel.getChangedAttributes();
            boolean save = false;

            Iterator<String> it = changed.keySet().iterator();
            while(!save && it.hasNext()) {
            	String key = it.next();
            	// A ListenInterfaces change always counts, without comparing values.
            	if ("ListenInterfaces".equals(key)) {
            		save = true;
            		break;
            	}
            	// Other keys count only if the new value differs from the original, so edits set
            	// back to their old values just clear the edited rows without a restart.
            	save |= !changed.get(key).equals(settingsPanel.getOriginalAttributes().get(key));
            }
			
			if (save) {
				settingsPanel.apply(saveCallback);
			} else {
				settingsPanel.clearEditedRows();
			}
		} else {
            // Apply the settings to restart the server when it is not running
            if (server_status != SERVER_RUNNING) {
    			settingsPanel.apply(saveCallback);
            }
		}
	}

	/**
	 * Runs after the settings are applied: stops and starts the SFTP implementation, then records
	 * whether it is running. Any failure is logged and leaves the status stopped.
	 */
	private ICallback saveCallback = new ICallback() {
		public void call(Object o) {
			try {
				// Restart server
				SFTPMBean sftp = (SFTPMBean) MgtUtil.getInstance().getMBeanProxy(CN_SFTP);
				sftp.terminateImplementation();
				sftp.startImplementation();
	            if (sftp.isImplementationRunning()) {
	                server_status = SERVER_RUNNING;
	            } else {
	                server_status = SERVER_STOPPED;
	            }
			} catch (Exception ex) {
				log.error("Restarting SSHd server failed", ex);
                server_status = SERVER_STOPPED;
			}
		}
	};

	/**
	 * With unsaved edits, Yes goes through save, which may restart the service, and No discards
	 * the edits.
	 */
	public void askSaveChanges() {
		if (settingsPanel.hasChanges()) {
			DesktopWindow dw = DesktopWindow.getDesktopWindow(this);
			ApplicationContext appContext = dw.getApplicationContext();
			int res = appContext.showWarningDialog("Do you want to save the changes you made?", "SSH Settings", JOptionPane.YES_NO_OPTION);
			if (res == JOptionPane.YES_OPTION) {
				save();
			} else {
				settingsPanel.clearEditedRows();
			}
		}		
	}

	/**
	 * Rebinds the settings to the SFTP managed object; if its class cannot be found the panel
	 * keeps its previous source. The status is re-read either way.
	 */
	public void refresh() {
		MOID sftpMoid = null;
		try {
			sftpMoid = MgtUtil.getInstance().getMOID(CN_SFTP);
		} catch (ClassNotFoundException e) {
			log.error("Unable to find SFTP Service!", e);
		}
		
		if (sftpMoid != null) {
			settingsPanel.setSource(sftpMoid, "SFTP");
		}
		
		server_status = resovleServerStatus();
	}

    public int getServerStatus() {
        return server_status;
    }
    
    /**
     * A missing SFTP class or a service that is not running both give SERVER_STOPPED.
     */
    private int resovleServerStatus() {
        int rc = SERVER_STOPPED;
        
        SFTPMBean sftp = null;
        try {
            sftp = (SFTPMBean) MgtUtil.getInstance().getMBeanProxy(CN_SFTP);
        } catch (ClassNotFoundException e) {
            log.error("Unable to find SFTP Service!", e);
        }
        
        if (sftp != null && sftp.isImplementationRunning()) {
            rc = SERVER_RUNNING;
        } else {
            rc = SERVER_STOPPED;
        }
        
        return rc;
    }
}
