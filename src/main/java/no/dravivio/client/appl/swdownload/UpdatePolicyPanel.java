/*
 * Shows each module type of a network element with a checkbox that decides whether it is
 * automatically updated from the network release. setNE() reaches the element's update-policy
 * table by going from its Device object, through the SwDownload attribute, to the UpdatePolicy
 * table. It builds one row per module type from the AutoUpdate and ModuleType attributes and
 * records which table row each label came from in nameToMoid. save() writes the edited rows back
 * as AutoUpdate 2 (checked) or 1 (unchecked), using that map, so setNE() must run first. "Set all"
 * and "Clear all" overwrite every row's checkbox.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.AxxParagraph;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.border.AxxFormBorder;
import no.dravivio.client.gui.renderers.AxxBooleanLabelEditor;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.util.GUIUtil;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.mgt.AttRef;
import no.dravivio.mgt.AxxMBTableMBean;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.TableRef;

public class UpdatePolicyPanel extends JPanel {
	private Logger log = Logger.getLogger(UpdatePolicyPanel.class);

	/**
	 * The only column; it is also the key of the cell value in each row map and in the edited rows
	 * read by save().
	 */
	private static final String COLUMN = "Module types";

	private ImageIcon policyIcon = ResourceService.getInstance().getImage("48x48/NEConfig.gif");
	private String title = "Check the boxes for the different modules you want to be automatically updated from the complete network release on the equipment.";
	private AxxParagraph titleLabel = new AxxParagraph(policyIcon, "Update Policy", title);

	private AxxTable table = new AxxTable();
	private AxxScrollPane scrollPane = new AxxScrollPane();
	private AxxTableModel model = new AxxTableModel();
	/**
	 * Maps a module type label to its UpdatePolicy row; if two rows share a label, the later one
	 * wins.
	 */
	private HashMap nameToMoid = new HashMap();

	public UpdatePolicyPanel() {
		initTableUI();
	}

	public void initTableUI() {
		setOpaque(true);
		setBackground(Color.WHITE);
		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new GridBagLayout());
		Font font = DesktopWindow.getFont();
		font = new Font(font.getName(), font.getStyle() + Font.BOLD, font.getSize() + 4);
		titleLabel.setTitleFont(font);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
		buttonPanel.setOpaque(false);
		JButton clearButton = new JButton("Clear all");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAll(false);
			}
		});
		buttonPanel.add(clearButton);
		
		JButton setButton = new JButton("Set all");
		setButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAll(true);
			}
		});
		buttonPanel.add(setButton);
		
		GUIUtil.adjustWidest(new JComponent[] { clearButton, setButton }, 100);

		add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
		add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 50, 10, 40), 0, 0));
		add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 50, 20, 40), 0, 0));

		// Renderer and editor are registered by cell value class, so they handle the BooleanLabel
		// cells in the single column.
		AxxBooleanLabelEditor r = new AxxBooleanLabelEditor(false);
		table.addRenderer(AxxBooleanLabelEditor.BooleanLabel.class, r);
		r = new AxxBooleanLabelEditor(false);
		table.addEditor(AxxBooleanLabelEditor.BooleanLabel.class, r);
		table.installDefaultCells();
		table.setEditable(true);

		model.addColumn(COLUMN);
		table.setModel(model);
		// With one column and last-column auto-resize, the column fills the viewport width.
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setAlternateForeground(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setBorder(new AxxFormBorder());
		scrollPane.getViewport().add(table);
	}

	public void setNE(MOID ne) {
		// Discards any open cell edit instead of committing it into the rows about to be removed.
		table.editingCanceled(null);
		model.removeAll();

		MgtUtil mgtUtil = MgtUtil.getInstance();

		// Add monitoring is off during the load and switched back on after the catch, so it is
		// restored whether or not loading throws.
		model.setMonitorAdd(false);
		try {
			// Any exception along this chain, including a missing reference or a null ne, is
			// caught below; rows added before the failure stay in the table.
			MOID deviceMoid = new MOID("no.dravivio.im.AXXEDGE.device.Device", "device", ne.getResourceId());
			AttRef swdlRef = (AttRef) mgtUtil.getAttribute(deviceMoid, "SwDownload");
			MOID swdlMoid = swdlRef.getMoid();

			TableRef upTableRef = (TableRef) mgtUtil.getAttribute(swdlMoid, "UpdatePolicy");
			AxxMBTableMBean upTable = (AxxMBTableMBean) MBeanProxy.createInstance(upTableRef.getMoid(), mgtUtil
					.getMgtService());
			MOID[] rows = upTable.getRows();
			if (rows != null && rows.length > 0) {
				nameToMoid = new HashMap();
				for (int i = 0; i < rows.length; i++) {
					AxxEnum autoUpdate = (AxxEnum) mgtUtil.getAttribute(rows[i], "AutoUpdate");
					AxxEnum moduleType = (AxxEnum) mgtUtil.getAttribute(rows[i], "ModuleType");
					// AutoUpdate value 2 means enabled; any other value, for example 1, shows the
					// box unchecked.
					boolean enabled = autoUpdate.value() == 2;
					String name = moduleType.getLabel();
					HashMap data = new HashMap();
					data.put(COLUMN, new AxxBooleanLabelEditor.BooleanLabel(new Boolean(enabled), name, true));
					model.add(data);
					nameToMoid.put(name, rows[i]);
				}
			}
		} catch (Exception e) {
			log.error("Unable to get Update Policy table.", e);
		}
		model.setMonitorAdd(true);
		
	}

	/**
	 * Commits any open edit first; each row is then replaced by a new BooleanLabel with the same
	 * label and the requested check state.
	 */
	private void setAll(boolean checked) {
		table.editingStopped(null);
		int cnt = model.getRowCount();
		for (int i = 0; i < cnt; i++) {
			AxxBooleanLabelEditor.BooleanLabel b = (AxxBooleanLabelEditor.BooleanLabel) model.getValueAt(i, 0);
			AxxBooleanLabelEditor.BooleanLabel value = new AxxBooleanLabelEditor.BooleanLabel(new Boolean(checked), b.label, true);
			model.setValueAt(value, i, 0);
		}
	}

	public void save() {
		// Commits an open cell edit so that it is included in the edited rows.
		table.editingStopped(null);
		MgtUtil mgtUtil = MgtUtil.getInstance();

		try {
			Map edited = model.getEditedRows();
			for (Iterator i = edited.values().iterator(); i.hasNext();) {
				Map m = (Map) i.next();
				AxxBooleanLabelEditor.BooleanLabel b = (AxxBooleanLabelEditor.BooleanLabel) m.get(COLUMN);
				// The label is the link back to the management row recorded by setNE().
				MOID moid = (MOID) nameToMoid.get(b.label);
				// The inverse of the mapping in setNE(): checked becomes 2, unchecked becomes 1.
				AxxEnum val = new AxxEnum(b.check.booleanValue() ? 2 : 1);
				mgtUtil.setAttribute(moid, "AutoUpdate", val);
			}

		} catch (Exception e) {
			log.error("Unable to set update policies!", e);
		}
		// Edit marks are cleared whether or not every write succeeded.
		model.clearMarkedRows();
	}

}
