/*
 * Wizard page that shows the SDH structure under the selected root as a table, one row per AUG16,
 * AUG4, AUG1 or TUG3 point, each row holding the point under "Object" and its structure value
 * under "Structure". The structure and the root moid come from the wizard environment.
 * pageWillBecomeVisible reloads the root when the moid changes and calls updateGUI, which rebuilds
 * every row depth-first. When editable, a combo box sets the root's structure and table edits
 * apply to the edited point, and both rebuild the rows because a new value can reshape the
 * children. The page writes "label" and "rootStructure" back to the environment.
 */
package no.dravivio.client.appl.sdhstructuring;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

import no.dravivio.client.gui.AxxEnumComboBoxModel;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.AxxSpace;
import no.dravivio.client.gui.renderers.AxxLevelRenderer;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.OrderedMap;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.struct.AUG16Point;
import no.dravivio.im.common.struct.AUG1Point;
import no.dravivio.im.common.struct.AUG4Point;
import no.dravivio.im.common.struct.CommonAbstractStructurePoint;
import no.dravivio.im.common.struct.PortPoint;
import no.dravivio.im.common.struct.Structure;
import no.dravivio.im.common.struct.StructurePoint;
import no.dravivio.im.common.struct.TUG3Point;
import no.dravivio.mgt.MOID;

public class CurrentStructurePage extends WizardPage {
	/**
	 * Moid for which the rows were last built; pageWillBecomeVisible compares it with the
	 * environment's moid to decide whether to reload.
	 */
	private MOID prevMoid;

	private final static String OBJECT = "Object";

	private final static String STRUCTURE = "Structure";

	private static final int MARGIN = 10;

	private static final int VMARGIN = 10;

	/**
	 * Fixed at construction: it picks combo box or plain label for the root structure, sets table
	 * editability and decides whether Finish is enabled.
	 */
	private boolean editable = false;

	private GUIMOIDRenderer rootLabel = new GUIMOIDRenderer();

	private AxxTable table = new AxxTable();

	private AxxScrollPane scrollPane = new AxxScrollPane(table);

	private StructureModel model = new StructureModel();

	/**
	 * Root point, taken as element 0 of the structure's point list; null until the page first
	 * becomes visible.
	 */
	private CommonAbstractStructurePoint point = null;

	private AxxSpace space = new AxxSpace(MARGIN, 0);

	/**
	 * A JComboBox when editable, otherwise a JLabel; pageWillBecomeVisible casts it by the
	 * editable flag.
	 */
	private JComponent structure;

	/**
	 * True while pageWillBecomeVisible loads the combo model, so the combo listener does not treat
	 * that load as a user choice and reapply it.
	 */
	private boolean updating = false;

	private AxxEnumComboBoxModel comboModel;

	private JLabel structLabel;

	/**
	 * Draws the Object column from each point's display hint; the level class list must match the
	 * row types that updateGUI adds.
	 */
	class Renderer extends AxxLevelRenderer {
		public Renderer(Class[] levels) {
			super(model, levels);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// The cell value is the point object stored under Object in the row.
			setText(((CommonAbstractStructurePoint) value).getDisplayHint());
			return this;
		}
	}

	class StructureModel extends AxxTableModel {
		/**
		 * After storing the value, the edited point applies it; AUG16, AUG4 and AUG1 changes
		 * reshape the child rows, so the table is rebuilt and the row reselected.
		 */
		public void setValueAt(Object value, int row, int column) {
			super.setValueAt(value, row, column);
			Map map = getRow(row);
			Object point = map.get(OBJECT);
			if (point instanceof AUG16Point || point instanceof AUG4Point || point instanceof AUG1Point) {
				CommonAbstractStructurePoint sp = (CommonAbstractStructurePoint) point;
				// A clone is applied, so the point and the table cell do not hold the same enum
				// instance.
				sp
						.applyValue((AxxEnum) ((AxxEnum) value).clone());
				// updateGUI re-adds every row, which drops the selection; reselecting the same
				// index keeps the edited row selected.
				updateGUI();
				table.setRowSelectionInterval(row, row);
			} else if (point instanceof TUG3Point) {
				TUG3Point tug3 = (TUG3Point) point;
				tug3.applyValue((AxxEnum) ((AxxEnum) value).clone());
			}
			fireTableCellUpdated(row, column);
		}
	}

	/**
	 * The root is the first element of the environment's structure point list; an empty list makes
	 * get(0) throw.
	 */
	private CommonAbstractStructurePoint getRoot() {
		Structure struct = (Structure) getEnv("structure");
		return (CommonAbstractStructurePoint) struct.getStructurePointList()
				.get(0);
	}

	/**
	 * Rebuilds all rows from the structure's first point: it remembers which points had edited
	 * rows, clears the model, adds rows with add-monitoring off, then sets each remembered point's
	 * structure value again so it counts as edited once more.
	 */
	private void updateGUI() {
		Structure struct = (Structure) getEnv("structure");
		StructurePoint p = (StructurePoint) struct.getStructurePointList().get(
				0);
		// Edited rows are keyed by row map, and those maps are discarded by removeAll, so only the
		// point objects are kept.
		Map tmp = model.getEditedRows();
		Object[] edited = new Object[tmp.size()];

		int j = 0;
		Iterator iter = tmp.keySet().iterator();
		while (iter.hasNext()) {
			Map row = (Map) iter.next();
			edited[j++] = row.get(OBJECT);
		}

		model.removeAll();

		model.setMonitorAdd(false);

		if (p instanceof PortPoint) {
			PortPoint sdh = (PortPoint) p;
			structLabel.setVisible(false);
			structure.setVisible(false);

			// Renderer levels must match the row depths added below, from top-level groups down to
			// TUG3. An STM-64 port holds AUG16s.
			if (sdh.getChildren().size() > 0 && sdh.getChildren().get(0) instanceof AUG16Point) {
				table.addRenderer(OBJECT, new Renderer(new Class[] {
						AUG16Point.class, AUG4Point.class, AUG1Point.class, TUG3Point.class }));
				List list = sdh.getChildren();
				for (int i = 0; i < list.size(); i++) {
					OrderedMap map = new OrderedMap();
					AUG16Point aug16 = (AUG16Point) list.get(i);
					map.put(OBJECT, aug16);
					map.put(STRUCTURE, aug16.getStructureValue());
					model.add(map);
					addAUG4s(aug16);
				}
			} else if (SDHStructuringWizard.hasAUG4(sdh)) {
				table.addRenderer(OBJECT, new Renderer(new Class[] {
						AUG4Point.class, AUG1Point.class, TUG3Point.class }));
				addAUG4s(sdh);
			} else {
				table.addRenderer(OBJECT, new Renderer(new Class[] {
						AUG1Point.class, TUG3Point.class }));
				List list = sdh.getChildren();
				for (int i = 0; i < list.size(); i++) {
					OrderedMap map = new OrderedMap();
					AUG1Point aug1 = (AUG1Point) list.get(i);
					map.put(OBJECT, aug1);
					map.put(STRUCTURE, aug1.getStructureValue());
					model.add(map);
					addTUG3s(aug1);
				}
			}
		} else if (p instanceof AUG4Point) {
			table.addRenderer(OBJECT, new Renderer(new Class[] {
					AUG1Point.class, TUG3Point.class }));
			addAUG1s((AUG4Point) p);
		} else if (p instanceof AUG1Point) {
			AUG1Point aug1 = (AUG1Point) p;
			List list = aug1.getChildren();
			table.addRenderer(OBJECT, new Renderer(new Class[] { TUG3Point.class }));
			addTUG3s(aug1);
			// The table stays in the viewport only when the AUG1 has TUG3 children.
			if (list.size() > 0) {
				scrollPane.getViewport().add(table);
			} else {
				scrollPane.getViewport().remove(table);
			}
		} else if (point instanceof TUG3Point) {
			scrollPane.getViewport().remove(table);
		}

		model.setMonitorAdd(true);
		// Points are matched with equals. Example: if the AUG1 in row 2 was edited before the
		// rebuild and now sits at row 5, row 5 gets its structure value set again.
		int num = model.getRowCount();
		for (int i = 0; i < num; i++) {
			Map row = model.getRow(i);
			Object obj = row.get(OBJECT);
			for (j = 0; j < edited.length; j++) {
				if (obj.equals(edited[j])) {
					AxxEnum en = (AxxEnum) ((AxxEnum) row.get(STRUCTURE))
							.clone();
					model.setValueAt(en, STRUCTURE, i);
				}
			}
		}
	}

	/**
	 * Adds each AUG4 child followed at once by its AUG1 and TUG3 rows, so rows come out
	 * depth-first; every child must be an AUG4Point or the cast fails.
	 */
	private void addAUG4s(CommonAbstractStructurePoint sdh) {
		List children = sdh.getChildren();
		for (int i = 0; i < children.size(); i++) {
			OrderedMap map = new OrderedMap();
			AUG4Point aug4 = (AUG4Point) children.get(i);
			map.put(OBJECT, aug4);
			map.put(STRUCTURE, aug4.getStructureValue());
			model.add(map);
			addAUG1s(aug4);
		}
	}

	private void addAUG1s(AUG4Point aug4) {
		List list = aug4.getChildren();
		for (int i = 0; i < list.size(); i++) {
			OrderedMap map = new OrderedMap();
			AUG1Point aug1 = (AUG1Point) list.get(i);
			map.put(OBJECT, aug1);
			map.put(STRUCTURE, aug1.getStructureValue());
			model.add(map);
			addTUG3s(aug1);
		}
	}

	/**
	 * Deepest level: TUG3 rows get no children of their own.
	 */
	private void addTUG3s(AUG1Point aug1) {
		List children = aug1.getChildren();
		for (int i = 0; i < children.size(); i++) {
			OrderedMap m = new OrderedMap();
			TUG3Point tug3 = (TUG3Point) children.get(i);
			m.put(OBJECT, tug3);
			m.put(STRUCTURE, tug3.getStructureValue());
			model.add(m);
		}
	}

	/**
	 * Lays out a grid of labels, the selected object, the structure control and the table; the
	 * combo and table exist only in their editable form when editable is true.
	 */
	public CurrentStructurePage(boolean editable) {
		this.editable = editable;
		rootLabel.setBorder(null);

		if (editable) {
			setTitle("Structuring");
			setDescription("This step allows you to manually set up the structure you want.");
			JComboBox combo = new JComboBox();
			structure = combo;
			combo.setEditable(false);
			combo.setEnabled(editable);
			comboModel = new AxxEnumComboBoxModel(true);
			// A user choice applies a clone of the chosen enum to the root, rebuilds the rows and
			// publishes the choice's label as rootStructure.
			combo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!updating) {
						AxxEnum old = comboModel.getEnum();
						AxxEnum en = (AxxEnum) old.clone();
						point.applyValue(en);
						updateGUI();
						setEnv("rootStructure", en.getLabel());
					}
				}
			});
			combo.setModel(comboModel);
		} else {
			setTitle("Structure Information");
			setDescription("This is the current SDH structure. The decisions you make in subsequent steps will affect this structure.");
			structure = new JLabel("");
		}

		table.setModel(model);

		scrollPane.setPreferredSize(new Dimension(100, 100));

		setLayout(new GridBagLayout());

		JLabel label = new JLabel("Selected object");
		add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, MARGIN), 0, 0));
		add(rootLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		this.structLabel = label = new JLabel("Current structure");
		add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(VMARGIN, 0, 0, MARGIN), 0, 0));
		add(structure, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(VMARGIN, 0, 0, 0), 0, 0));
		add(scrollPane, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						VMARGIN, 0, 0, 0), 0, 0));
		// A weight of 1e-07 gives the spacer almost no extra height, so nearly all of it goes to
		// the table.
		add(space, new GridBagConstraints(1, 3, 1, 1, 1.0, 1e-07,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));

		table.installDefaultCells();
		table.setAutoResizeMode(AxxTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.setEditable(editable);
		table.setRowSelectionAllowed(editable);
		table.setAllowHideColumn(false);
		table.setAllowSorting(false);
		table.setAlternateForeground(true);

		// Only editable pages get the enum constraint on the Structure column and watch added
		// rows.
		if (editable) {
			Map constraints = new HashMap();
			constraints.put(STRUCTURE, new PropertyConstraint(AxxEnum.class,
					AxxEnum.class.getName(), true, false, false, false));
			table.setConstraints(constraints);
			model.setMonitorAdd(true);
		}
	}

	public void pageWillBecomeVisible(int step) {
		updating = true;
		MOID moid = (MOID) getEnv("moid");
		// The moids are compared by reference; on first show or a different moid the root, label
		// and rows are reloaded.
		if (point == null || moid != prevMoid) {
			point = getRoot();
			prevMoid = moid;
			rootLabel.setMOID(moid);
			// Publishes the text the renderer shows for the moid.
			setEnv("label", rootLabel.getText());
			updateGUI();
		}
		// For AUG4, AUG1 and TUG3 roots the structure value is shown in the combo or label and
		// published as rootStructure; other roots leave both untouched.
		if (point instanceof AUG4Point || point instanceof AUG1Point
				|| point instanceof TUG3Point) {
			AxxEnum en = point.getStructureValue();
			if (editable) {
				comboModel.setEnum((AxxEnum) en.clone());
			} else {
				((JLabel) structure).setText(point.getStructureValue()
						.getLabel());
			}
			setEnv("rootStructure", en.getLabel());
		}
		updating = false;
	}

	public void pageWillBecomeInvisible(int step) {
		// Ends any cell edit in progress so its value reaches the model before the page is left.
		table.editingStopped(null);
	}

	public boolean isFinishEnabled() {
		return editable;
	}
}
