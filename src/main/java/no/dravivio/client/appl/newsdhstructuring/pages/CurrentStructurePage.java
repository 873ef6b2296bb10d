/*
 * Shows a wizard page for the structure stored under the "Structure" workflow key: the object
 * under "StructureRoot", the root point's structure value, and a table of every descendant point
 * with its structure value. getComponent builds the widgets once. pageWillBecomeVisible reloads
 * the root when the selected object changes, and it refreshes the combo box or label while the
 * updating flag is raised. When the page is editable, a change in the combo or a table cell is
 * applied to the point and the structure is written back under "Structure". The table is then
 * rebuilt by updateGUI. Leaving the page ends any open cell edit and stores the structure again.
 */
package no.dravivio.client.appl.newsdhstructuring.pages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import no.dravivio.client.gui.AxxEnumComboBoxModel;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.AxxSpace;
import no.dravivio.client.gui.renderers.AxxLevelRenderer;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.common.OrderedMap;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.struct.AUG16Point;
import no.dravivio.im.common.struct.AUG1Point;
import no.dravivio.im.common.struct.AUG4Point;
import no.dravivio.im.common.struct.CommonAbstractStructurePoint;
import no.dravivio.im.common.struct.PortPoint;
import no.dravivio.im.common.struct.Structure;
import no.dravivio.im.common.struct.TUG3Point;
import no.dravivio.mgt.MOID;

public class CurrentStructurePage extends WorkflowPage {
    /**
     * Compared with != in pageWillBecomeVisible, so any MOID instance other than the remembered
     * one causes a reload, even an equal one.
     */
    private MOID prevMoid;
    private static final String OBJECT = "Object";
    private static final String STRUCTURE = "Structure";
    private static final int MARGIN = 10;
    private static final int VMARGIN = 10;
    /**
     * Raised only while pageWillBecomeVisible pushes values into the widgets, so the combo's
     * action listener can tell programmatic changes from user choices.
     */
    private boolean updating = false;
    private GUIMOIDRenderer rootLabel;
    private AxxTable table;
    private AxxScrollPane scrollPane;
    private StructureModel model;
    /**
     * Cached root point; null until the page is first shown, which forces the first reload.
     */
    private CommonAbstractStructurePoint point;
    private AxxSpace space;
    private  AxxEnumComboBoxModel comboModel;
    private JComponent structure;
    /**
     * Read from the workflow on the first getRoot call and reused afterwards; its first structure
     * point is the root.
     */
    private Structure struct;
    /**
     * Protected so the editable subclass can retitle it after the parent builds the panel.
     */
    protected JLabel structLabel;

    /**
     * Builds the widgets only on the first call, while panel is still null; later calls return the
     * same panel.
     */
    public Component getComponent() {
        if (panel == null) {
            super.getComponent();

            rootLabel = new GUIMOIDRenderer();
            table = new AxxTable();
            scrollPane = new AxxScrollPane(table);
            model = new StructureModel();
            space = new AxxSpace(MARGIN, 0);
            point = null;
            rootLabel.setBorder(null);
            
            // Editable pages get a combo box for the root's structure value; read-only pages get a
            // plain label that pageWillBecomeVisible fills in.
            if (isEditable()) {
                JComboBox combo = new JComboBox();
                structure = combo;
                combo.setEditable(false);

                combo.setEnabled(isEditable());

                comboModel = new AxxEnumComboBoxModel(true);
                combo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Ignores events raised by pageWillBecomeVisible's setEnum, so only a
                        // user's selection alters the structure.
                        if (!updating) {
                            // The user has decided to set a new structure
                            AxxEnum old = comboModel.getEnum();
                            // The point receives a clone, so it does not share the enum instance
                            // held by the combo model.
                            AxxEnum en = (AxxEnum) old.clone();
                            point.applyValue(en);
                            setRoot();
                            updateGUI();
                        }
                    }
                });

                combo.setModel(comboModel);
            } else {
                structure = new JLabel("");
            }

            table.setModel(model);

            JLabel label;
            JPanel center = new JPanel(new GridBagLayout());

            JPanel top = new JPanel(new GridBagLayout());

            // Object
            label = new JLabel("Selected object");
            // Row 0 holds the object caption and renderer, and row 1 holds the structure caption
            // and widget. Captions sit right-aligned with zero weight, so the value column takes
            // all extra width.
            top.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, VMARGIN / 2, MARGIN), 0, 0));
            top.add(rootLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, VMARGIN / 2, 0), 0, 0));

            // Structure
            structLabel = label = new JLabel("Current structure");
            top.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, MARGIN), 0, 0));
            top.add(structure, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            center.add(top, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, VMARGIN / 2, 0), 0, 0));

            // List with added objects
            center.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            // GridBagLayout shares extra height by weight, so against the scroll pane's 1.0 this
            // spacer receives about one ten-millionth of it.
            center.add(space, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0000001, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            addCenter(center);


            table.installDefaultCells();

            // Sorting and column hiding stay off, so view row i is model row i; StructureModel's
            // setRowSelectionInterval(row, row) relies on this.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            table.setEditable(isEditable());
            table.setRowSelectionAllowed(isEditable());
            table.setAllowHideColumn(false);
            table.setAllowSorting(false);
            table.setAlternateForeground(true);

            // Column constraints exist only on the editable page. The Structure column is typed
            // AxxEnum and the Object column String, and the two differ only in the first flag.
            if (isEditable()) {
                Map constraints = new HashMap();
                constraints.put(STRUCTURE, new PropertyConstraint(AxxEnum.class, AxxEnum.class.getName(), true, false, false, false));
                constraints.put(OBJECT, new PropertyConstraint(String.class, String.class.getName(), false, false, false, false));
                table.setConstraints(constraints);

                // Monitor-add stays on outside updateGUI, which switches it off while it refills
                // the rows.
                model.setMonitorAdd(true);
            }
        }

        return panel;
    }
    
    /**
     * Raises updating for its whole body, so combo events caused here do not apply values to the
     * point.
     */
    public void pageWillBecomeVisible() {
        updating = true;
        
        MOID moid = (MOID) get("StructureRoot");
        
        // A reload happens on the first display or whenever a different MOID instance is stored
        // under "StructureRoot".
        if (point == null || moid != prevMoid) {
            point = getRoot();
            prevMoid = moid;
            rootLabel.setMOID(moid);
            updateGUI();
        }
        
        // Port roots show no structure value, and updateGUI hides both the caption and the widget
        // for them.
        if (!(point instanceof PortPoint)) {
            AxxEnum en = point.getStructureValue();
            
            if (isEditable()) {
                // The combo gets its own clone, so selections change the point only through the
                // action listener.
                comboModel.setEnum((AxxEnum) en.clone());
            } else {
                ((JLabel) structure).setText(point.getStructureValue().getLabel());
            }
        }

        updating = false;
    }

    /**
     * Ending the table edit first pushes any value still in a cell editor through setValueAt, so
     * it reaches the structure before the structure is stored.
     */
    public void pageWillBecomeInvisible() {
        table.editingStopped(null);
        set("Structure", struct);
    }
    
    /**
     * Returns false here. getComponent and the table setup branch on this value, and the editable
     * subclass overrides it.
     */
    protected boolean isEditable() {
        return false;
    }

    public String getId() {
        return "SHOW_EXISTING_STRUCTURE";
    }

    public Icon getIcon() {
        return null;
    }

    public Icon getSmallIcon() {
        return null;
    }

    public String getName() {
        return "Structure Information";
    }

    public String getDescription() {
        return "This is the current SDH structure. The decisions you make in subsequent steps will affect this structure.";
    }

    /**
     * The first entry of the structure point list is the root. Any later call reuses the cached
     * struct instead of reading "Structure" again.
     */
    private CommonAbstractStructurePoint getRoot() {
        if (struct == null) {
            struct = (Structure) get("Structure");
        }

        return (CommonAbstractStructurePoint) struct.getStructurePointList().get(0);
    }
    
    /**
     * Writes the whole cached structure back under "Structure", the same key that
     * pageWillBecomeInvisible writes.
     */
    private void setRoot() {
        set("Structure", struct);
    }
    
    /**
     * Rebuilds the table from the root. It remembers which objects had edited rows, clears and
     * refills the model depth-first, chooses the renderer's level classes from the root's type,
     * and then re-sets the structure value on rows whose object was edited before.
     */
    private void updateGUI() {
        CommonAbstractStructurePoint p = getRoot();

        // The edited rows are keyed by their row maps. Their Object values are copied out now
        // because removeAll discards those maps.
        Map tmp = model.getEditedRows();
        Object[] edited = new Object[tmp.size()];
        Map row;
        int j = 0;
        for (Iterator iter = tmp.keySet().iterator() ; iter.hasNext() ; ) {
            row = (Map) iter.next();
            edited[j] = row.get(OBJECT);
            j++;
        }

        model.removeAll();
        model.setMonitorAdd(false);

        // A port's level list starts at its first child's type. For example, a port whose first
        // child is an AUG4Point gets [AUG4, AUG1, TUG3], so its AUG1 rows render at level 1.
        if (p instanceof PortPoint) {
            structLabel.setVisible(false);
            structure.setVisible(false);

            if (hasAUG16(p)) {
                table.addRenderer(OBJECT, new Renderer(new Class[]{AUG16Point.class, AUG4Point.class, AUG1Point.class, TUG3Point.class}));
            } else if (hasAUG4(p)) {
                table.addRenderer(OBJECT, new Renderer(new Class[]{AUG4Point.class, AUG1Point.class, TUG3Point.class}));
            } else {
                table.addRenderer(OBJECT, new Renderer(new Class[]{AUG1Point.class, TUG3Point.class}));
            }
        } else if (p instanceof AUG16Point) {
           table.addRenderer(OBJECT, new Renderer(new Class[]{AUG4Point.class, AUG1Point.class, TUG3Point.class}));
        } else if (p instanceof AUG4Point) {
           table.addRenderer(OBJECT, new Renderer(new Class[]{AUG1Point.class, TUG3Point.class}));
        } else if (p instanceof AUG1Point) {
            // An AUG1 root shows its table only while it has children, so an AUG1 without TUG3
            // children shows an empty area.
            table.addRenderer(OBJECT, new Renderer(new Class[]{TUG3Point.class}));
            
            if (p.getChildren().size() > 0) {
                scrollPane.getViewport().add(table);
            } else {
                scrollPane.getViewport().remove(table);
            }
        } else if (point instanceof TUG3Point) {
            scrollPane.getViewport().remove(table);
        }

        addChildren(p);
        model.setMonitorAdd(true);
        
        int num = model.getRowCount();
        AxxEnum en;
        
        // For each refilled row whose object equals a remembered one, a clone of the row's current
        // structure value is written back through the model by column name.
        for (int i=0 ; i<num ; i++) {
            row = model.getRow(i);
            Object obj = row.get(OBJECT);

            for (j=0 ; j<edited.length ; j++) {
                if (obj.equals(edited[j])) {
                    en = (AxxEnum) ((AxxEnum) row.get(STRUCTURE)).clone();
                    model.setValueAt(en, STRUCTURE, i);
                }
            }
        }
    }
    
    /**
     * True if the provided point has child points of type AUG4Point
     * @param p The point
     * @return true if the provided point has children of AUG4 level, false otherwise
     */
    protected static boolean hasAUG4(CommonAbstractStructurePoint p) {
        // Only the first child is inspected, so the result speaks for the whole list only when all
        // children share one type. An empty list gives false.
        List list = p.getChildren();
        
        if (list.size() > 0) {
            return list.get(0) instanceof AUG4Point;
        } else {
            return false;
        }
    }

    /**
     * True if the provided point has child points of type AUG16Point
     * @param p The point
     * @return true if the provided point has children of AUG16 level, false otherwise
     */
    protected static boolean hasAUG16(CommonAbstractStructurePoint p) {
        // Same first-child check as hasAUG4, against AUG16Point.
        List list = p.getChildren();
        
        if (list.size() > 0) {
            return list.get(0) instanceof AUG16Point;
        } else {
            return false;
        }
    }

    /**
     * Adds all the children of the provided point into the table model
     * @param root The root
     */
    private void addChildren(CommonAbstractStructurePoint root) {
        // Adds rows in pre-order, with each child followed by all its descendants. For example, an
        // AUG4 root with children AUG1a (holding TUG3x) and AUG1b yields the rows AUG1a, TUG3x,
        // AUG1b.
        List children = root.getChildren();

        for (int i=0 ; i<children.size() ; i++) {
            OrderedMap map = new OrderedMap();
            

            CommonAbstractStructurePoint p = (CommonAbstractStructurePoint) children.get(i);
            map.put(OBJECT, p);
            map.put(STRUCTURE, p.getStructureValue());

            model.add(map);

            addChildren(p);
        }
    }
    
    /**
     * The component's table model
     */
    class StructureModel extends AxxTableModel {
        /**
         * After the superclass stores the cell, the same value is cloned onto the row's point and
         * the structure is written back. Any non-AxxEnum value fails at the cast.
         */
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);

            // Alter the structure directly
            Map map = getRow(row);
            Object point = map.get(OBJECT);
            CommonAbstractStructurePoint sp = (CommonAbstractStructurePoint) point;
            sp.applyValue((AxxEnum) ((AxxEnum) value).clone());
            
            setRoot();
            
            // Changing a TUG3 skips the rebuild. Other levels rebuild the table, because their
            // children may change, and then reselect the same row index.
            if (!(point instanceof TUG3Point)) {
                updateGUI();
                
                // Select the row with the modified row
                table.setRowSelectionInterval(row, row);
            }
            
            fireTableCellUpdated(row, column);
        }
    }
    
    /**
     * A cell renderer for the table
     */
    class Renderer extends AxxLevelRenderer {

        /**
         * Hands the page's model and the ordered level classes to AxxLevelRenderer.
         */
        public Renderer(Class[] levels) {
            super(CurrentStructurePage.this.model, levels);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            // Replaces the superclass's text with the point's display hint, so every value in this
            // column must be a CommonAbstractStructurePoint.
            setText(((CommonAbstractStructurePoint) value).getDisplayHint());
            return this;
        }

        /**
         * Returns the index of the first level class that the value's class is or extends, or 0 if
         * none matches. For example, with [AUG1, TUG3] a TUG3Point gives 1.
         */
        protected int getLevel(Object value) {
            for (int i=0 ; i<levels.length ; i++) {
                if (levels[i].isAssignableFrom(value.getClass())) {
                    return i;
                }
            }
            
            return 0;
        }
    }
}
