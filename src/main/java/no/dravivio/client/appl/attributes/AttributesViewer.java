package no.dravivio.client.appl.attributes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.action.CommandContainer;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.table.AxxMOIDTableModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.model.AxxPersistenceTableModel;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.TableWindow;
import no.dravivio.client.gui.template.XMLTableFileOperations;
import no.dravivio.client.gui.template.cmd.OpenAction;
import no.dravivio.client.gui.template.cmd.RefreshAction;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.mgt.MOID;

/**
 * Shows the attributes of a managed object, or the rows of a table object, from the management
 * server: "Open(file:'object://&lt;moid&gt;?provider=MANAGER,groupBy=MOC')". An object without
 * children shows one row per attribute (Attribute, Value); a table object shows one row per child
 * (Object and its attributes), with groupBy=MOC sorted and labelled by class. A saved XML file
 * opens too, read-only, and SaveAs writes the table as XML. Save writes the changed cells of an
 * object's table to the object (each row keeps its object's MOID). "Run(name:X)" names the window
 * X, so that "X.Open(...)" and "X.Refresh()" reach it while it is open.
 */
public class AttributesViewer extends TableWindow implements IFileOperations, IRefreshOperations, IEnvParam {

    /**
     * Locations with this prefix are objects on the server; every other location is an XML file.
     */
    private static final String OBJECT = "object://";

    /**
     * Key of the table model in the application context, shared with XMLTableFileOperations.
     */
    private static final String KEY = "attributes";

    private String location;

    private String baseTitle = "Attributes";

    public void initUI() {
        // The actions of AttributesViewerApplicationContext, so the window and its context offer
        // the same set.
        initUI(AttributesViewerApplicationContext.ACTIONS);
        setTitle(baseTitle);
        setSize(600, 400);
        setMainFocus(table);
    }

    /** The name of the window ("name"): commands addressed to that name reach this window. */
    public void setParams(Env env) {
        String name = env.getString("name");
        // Only a new name registers a container; the same name again adds no second one.
        if (name != null && !name.equals(getId())) {
            setId(name);
            // A command container under the window's name makes "name.Open" and "name.Refresh"
            // reach this window.
            final CommandContainer cc = new CommandContainer(name);
            cc.add(new OpenAction());
            cc.add(new RefreshAction());
            cc.setActive(IFileOperations.class, this);
            cc.setActive(IRefreshOperations.class, this);
            cc.setDesktopWindow(this);
            CommandManager.getInstance().add(cc);
            // Removed at clean-up, so the name stops reaching the window once it is closed.
            addCleanUp(new ICleanUp() {
                public void cleanUp() {
                    CommandManager.getInstance().remove(cc);
                }
            });
        }
    }

    public Env getParams(Env env) {
        return env;
    }

    /** The title before the object's name. */
    public void setBaseTitle(String title) {
        baseTitle = title;
        setTitle(title);
    }

    public void open(String location) throws IOException {
        this.location = location;
        appContext.add("filename", location);
        // Only object locations are editable and can be saved; files open read-only.
        table.setEditable(location.startsWith(OBJECT));
        appContext.setActionEnabled(new String[] {"Save"}, location.startsWith(OBJECT));
        if (!location.startsWith(OBJECT)) {
            AxxTableModel m = new AxxTableModel();
            appContext.add(KEY, m);
            table.setModel(m);
            // A file is read on the calling thread; only object reads run in the background.
            new XMLTableFileOperations(appContext, KEY).open(location);
            setTitle(baseTitle, location);
            return;
        }
        String s = location.substring(OBJECT.length());
        int q = s.indexOf('?');
        final MOID moid = MOID.createMOID(q < 0 ? s : s.substring(0, q));
        // groupBy=MOC anywhere after the '?' turns on grouping by class.
        final boolean byClass = q >= 0 && s.substring(q).indexOf("groupBy=MOC") >= 0;
        setTitle(baseTitle, MgtUtil.getInstance().getLabel(moid));
        setStatusText("$PLEASE_WAIT_WHILE_LOADING_DATA");
        ((OpThread) appContext.get(OpThread.class)).addOp(new Operation() {
            // Runs on the OpThread, off the event thread; the model is installed on the event
            // thread.
            public Object execute() {
                try {
                    final AxxTableModel m = read(moid, byClass);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            appContext.add(KEY, m);
                            table.setModel(m);
                            showListSelectionInfo();
                        }
                    });
                } catch (Exception e) {
                    // A failed read is reported, yet the operation still returns SUCCESS and the
                    // previous model stays shown.
                    appContext.error("Unable to read the attributes of " + moid, e);
                }
                return SUCCESS;
            }
        });
    }

    /** The attributes of the object, or the rows of its children; saving sets the changed ones. */
    private static AxxTableModel read(final MOID moid, boolean byClass) throws Exception {
        final MgtUtil mu = MgtUtil.getInstance();
        MOID[] children = mu.getChildren(moid);
        // An object without children shows its own attributes, one row each.
        if (children.length == 0) {
            AxxTableModel m = new AxxPersistenceTableModel() {
                // Each changed row sets that one attribute on the object.
                protected void setRowAttributes(Map row, Map changes) throws Exception {
                    mu.setAttribute(moid, (String) row.get("Attribute"), row.get("Value"));
                }
            };
            m.addColumn("Attribute");
            m.addColumn("Value");
            for (Iterator i = mu.getAttributes(moid).entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                Map row = new LinkedHashMap();
                row.put("Attribute", e.getKey());
                row.put("Value", e.getValue());
                m.add(row);
            }
            return readOnly(m, new String[] {"Attribute"});
        }
        AxxMOIDTableModel m = new AxxMOIDTableModel(moid, null);
        if (byClass) {
            // The sort key is class name and object name run together, so the rows of one class
            // stand together.
            Arrays.sort(children, new Comparator() {
                public int compare(Object a, Object b) {
                    return (((MOID) a).getClassname() + ((MOID) a).getName()).compareTo(((MOID) b).getClassname() + ((MOID) b).getName());
                }
            });
            m.addColumn("Class");
        }
        m.addColumn("Object");
        ArrayList rows = new ArrayList();
        for (int i = 0; i < children.length; i++) {
            Map row = new LinkedHashMap();
            String cls = children[i].getClassname();
            // The simple class name, e.g. "a.b.Port" gives "Port"; it is put even without
            // grouping, but then gets no column.
            row.put("Class", cls.substring(cls.lastIndexOf('.') + 1));
            row.put("Object", mu.getLabel(children[i]));
            row.putAll(mu.getAttributes(children[i]));
            for (Iterator j = row.keySet().iterator(); j.hasNext();) {
                String c = (String) j.next();
                // The columns are the union of all children's attributes in first-seen order;
                // Class only when grouping.
                if (m.getColumnIndex(c) < 0 && (byClass || !c.equals("Class"))) {
                    m.addColumn(c);
                }
            }
            rows.add(row);
        }
        // Rows are added once every column exists; row i belongs to children[i], so each row keeps
        // its child's MOID.
        for (int i = 0; i < rows.size(); i++) {
            m.add((Map) rows.get(i), children[i]);
        }
        return readOnly(m, new String[] {"Class", "Object"});
    }

    /** The label columns are no attributes: not editable; the rows read are no changes. */
    private static AxxTableModel readOnly(AxxTableModel m, String[] columns) {
        Map c = new LinkedHashMap();
        for (int i = 0; i < columns.length; i++) {
            c.put(columns[i], new PropertyConstraint(null, null, false, false, false, false));
        }
        m.setConstraints(c);
        // The rows just added must not count as changes, else Save would write them all back.
        m.clearMarkedRows();
        return m;
    }

    /** Writes the changed cells to the object shown (an object location), else the table as XML. */
    public void save(String location) throws IOException {
        if (location.startsWith(OBJECT) && table.getModel() instanceof AxxPersistenceTableModel) {
            if (table.isEditing()) {
                // Commits a cell still being edited, so its value is part of the save.
                table.getCellEditor().stopCellEditing();
            }
            ((AxxPersistenceTableModel) table.getModel()).save(this);
        } else {
            // Any other location, or a model that cannot write to the object, is saved as XML.
            new XMLTableFileOperations(appContext, KEY).save(location);
        }
    }

    /** Reads the object (or file) again. */
    public void refresh() {
        try {
            // Nothing to read again before the first open.
            if (location != null) {
                // Opening again rebuilds the model, so unsaved edits are lost.
                open(location);
            }
        } catch (IOException e) {
            appContext.error("Unable to read " + location, e);
        }
    }
}
