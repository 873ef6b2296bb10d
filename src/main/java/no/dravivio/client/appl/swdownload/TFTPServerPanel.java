/*
 * Shows the embedded TFTP server's settings in an attribute editor and keeps a live log table of
 * the server's messages. The constructor builds the layout and table, then registers cbListener
 * with MessageService. Each message passes through add(Msg), which drops those whose Module
 * attribute does not belong to the TFTP server. It copies the Message, Time and Severity
 * attributes into a row and keeps the table at 1000 rows by removing the oldest-timestamped row.
 * refresh() binds the settings editor to the TFTP management object, and save() and
 * askSaveChanges() apply or discard its edits. cleanUp() unregisters the listener and must be
 * called when the panel is discarded.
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
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxParagraph;
import no.dravivio.client.gui.AxxScrollPane;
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
import no.dravivio.common.ICleanUp;
import no.dravivio.common.Logger;
import no.dravivio.common.OrderedMap;
import no.dravivio.common.msg.Msg;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.user.CallbackObject;
import no.dravivio.mgt.MOID;

public class TFTPServerPanel extends JPanel implements ICleanUp {
	private Logger log = Logger.getLogger(TFTPServerPanel.class);
	/**
	 * These column names double as the attribute keys that add(Msg) looks for in each message.
	 */
	private static final String TIME_COLUMN = "Time";
	private static final String SEVERITY_COLUMN = "Severity";
	private static final String MESSAGE_COLUMN = "Message";

	private ImageIcon policyIcon = ResourceService.getInstance().getImage("32x32/Computer.gif");
	private String title = "The TFTP server is an embedded service that will provide software and config"
			+ " to the equipment. The log below shows all activity on the tftp server."
			+ " The settings can also be adjusted here."
			+ " It is important that the host address is set to the interface that communicates with the equipment"
			+ " if you have several interfaces. The default 0.0.0.0 will accept tftp requests from all interfaces."
			+ " Press save to update settings.";
	private AxxParagraph titleLabel = new AxxParagraph(policyIcon, "TFTP Server", title);

	private AxxTable table = new AxxTable();
	private AxxScrollPane scrollPane = new AxxScrollPane();
	private AxxTableModel model = new AxxTableModel();
	/**
	 * Row cap: adding the 1001st row triggers removal of exactly one row, bringing the count back
	 * to 1000.
	 */
	private int maxInTable = 1000;

	/**
	 * Created in initTableUI; save() and askSaveChanges() dereference it, so they rely on the
	 * constructor having run initTableUI.
	 */
	private AxxAttributePanel settingsPanel;

	public TFTPServerPanel() {
		initTableUI();
	}

	public void initTableUI() {
		setOpaque(true);
		setBackground(Color.WHITE);
		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new GridBagLayout());
		Font font = DesktopWindow.getFont();
		// The title font is the desktop font, made bold and 4 points larger.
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

		// Each add below takes the next grid row (0 to 5); only the log scroll pane has weighty
		// 1.0, so it receives all extra vertical space.
		int y = 0;
		settingsPanel = new AxxAttributePanel();
		// Binds the settings editor to the TFTP management object before it is placed in the
		// layout.
		refresh();

		add(titleLabel, new GridBagConstraints(0, y++, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
		add(new AxxGroupLabel("Settings"), new GridBagConstraints(0, y++, 2, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		add(settingsPanel, new GridBagConstraints(0, y++, 2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		add(new AxxGroupLabel("Log"), new GridBagConstraints(0, y++, 2, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		add(scrollPane, new GridBagConstraints(0, y++, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		add(buttonPanel, new GridBagConstraints(0, y++, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 50, 0, 10), 0, 0));

		table.installDefaultCells();
		table.addRenderer(SEVERITY_COLUMN, new AxxSeverityRenderer());
		table.addRenderer(TIME_COLUMN, new DateTimeEditor());
		table.setEditable(false);

		model.addColumn(SEVERITY_COLUMN);
		model.addColumn(TIME_COLUMN);
		model.addColumn(MESSAGE_COLUMN);
		table.setModel(model);
		// Indices 0, 1 and 2 follow the order the columns were added: Severity, Time, Message.
		table.getColumnModel().getColumn(0).setPreferredWidth(70);
		table.getColumnModel().getColumn(1).setPreferredWidth(120);
		table.getColumnModel().getColumn(2).setPreferredWidth(300);
		// Auto-resize is off so the preferred widths above are kept and wide rows scroll
		// horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setAlternateForeground(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setBorder(new AxxFormBorder());
		scrollPane.getViewport().add(table);
		// Messages received from here on reach add(Msg) through cbListener; cleanUp() removes the
		// registration.
		MessageService.getInstance().addListener(cbListener);
	}

	/**
	 * A field initializer runs before the constructor body, so cbListener is already set when
	 * initTableUI registers it.
	 */
	CallbackObject cbListener = new CallbackObject() {
		public void msg(Msg msg) {
			add(msg);
		}

		// Only msg() is used; generic callbacks are ignored.
		public void callback(Object object) {
		}
	};

	/**
	 * Removes the MessageService registration so no further messages are added to this panel, then
	 * releases the settings editor.
	 */
	public void cleanUp() {
		MessageService.getInstance().removeListener(cbListener);
		if (settingsPanel != null) {
			settingsPanel.cleanUp();
		}
	}

	public void add(Msg msg) {
		if (msg != null) {
			OrderedMap map = new OrderedMap();
			Map attribs = msg.getAttributes();
			java.util.Iterator iter = attribs.keySet().iterator();
			String module = (String) attribs.get("Module");
			// Only modules starting with "tftp.axxtftp.TFTPServer" or "tftp.common" are logged;
			// for example "tftp.common.Transfer" is accepted, while a message with no Module
			// attribute is dropped.
			if (module != null && (module.startsWith("tftp.axxtftp.TFTPServer") || module.startsWith("tftp.common"))) {
				while (iter.hasNext()) {
					Object key = iter.next();
					Object value = attribs.get(key);
					// Null keys or values are skipped, so a row may lack one of the three columns.
					if (key != null && value != null) {
						if (key.equals(MESSAGE_COLUMN) || key.equals(TIME_COLUMN) || key.equals(SEVERITY_COLUMN)) {
							if (key.equals(MESSAGE_COLUMN)) {
								// Message text is wrapped in LongMessage before it is put in the
								// row, while Time and Severity keep their original values.
								value = new AxxMessageCell.LongMessage(value.toString());
							}
							map.put(key.toString(), value);
						}
					}
				}
				// The row is added first and trimmed afterwards, so at most one row is removed per
				// message.
				model.add(map);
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
	 * Scans all rows linearly for the smallest Time value; returns -1 when there is no Time column
	 * or no rows. With times [50, 20, 20], row 1 is returned because the strict comparison keeps
	 * the first minimum.
	 */
	private int findRowWithLowestTimestamp() {
		int row = -1;
		int col = model.getColumnIndex(TIME_COLUMN);
		if (col > -1) {
			int cnt = model.getRowCount();
			long lowest = -1;
			for (int i = 0; i < cnt; i++) {
				Long date = (Long) model.getValueAt(i, col);
				// A lowest value of -1 means no row has been examined yet.
				if (lowest == -1 || lowest > date) {
					lowest = date;
					row = i;
				}
			}
		}
		return row;
	}

	/**
	 * Empties only the log table; the settings are unaffected.
	 */
	private void clearLog() {
		model.removeAll();
	}

	public void save() {
		settingsPanel.apply();
	}

	/**
	 * Asks only when the settings editor has edits. Yes applies them through save(); any other
	 * answer discards them. The dialog comes from the DesktopWindow that contains this panel.
	 */
	public void askSaveChanges() {
		if (settingsPanel.hasChanges()) {
			DesktopWindow dw = DesktopWindow.getDesktopWindow(this);
			ApplicationContext appContext = dw.getApplicationContext();
			int res = appContext.showWarningDialog("Do you want to save the changes you made?", "TFTP Settings",
					JOptionPane.YES_NO_OPTION);
			if (res == JOptionPane.YES_OPTION) {
				save();
			} else {
				settingsPanel.clearEditedRows();
			}
		}
	}

	/**
	 * Looks up the TFTP service object by its management class name; when none is found, the
	 * settings editor keeps its previous source.
	 */
	public void refresh() {
		try {
			MOID tftpMoid = MgtUtil.getInstance().getMOID("no.dravivio.tftp.axxtftp.AXXTFTP");
			if (tftpMoid != null) {
				settingsPanel.setSource(tftpMoid, "TFTP");
			}
		} catch (ClassNotFoundException e) {
			log.error("Unable to find TFTP Service!", e);
			e.printStackTrace();
		}
	}

}
