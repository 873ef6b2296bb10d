package no.dravivio.client.appl.nl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.notification.filter.NotExprFilter;

/**
 * The toolbar of a notification window: the named filters (name to NotExprFilter expression),
 * of which choosing one shows what it takes (through the window as IFilterOperations), the
 * "Filter" and "ClearFilter" actions of the context, and optionally the network element picker.
 */
public class FilterToolbar extends Toolbar {

    private static final long serialVersionUID = 1L;

    private static final String NE_CLASS = "no.dravivio.im.tech.NE";

    private ApplicationContext appContext;
    private final JComboBox filters = new JComboBox();
    private final JComboBox nes = new JComboBox();
    private Env expressions = new Env();
    /**
     * Set while setConfig swaps the model, so that the selection events this causes apply no
     * filter.
     */
    private boolean filling;

    /**
     * @param floatable the toolbar may be dragged out of the window
     * @param rollover the buttons show their borders only under the mouse
     */
    public FilterToolbar(String id, String title, boolean floatable, boolean rollover) {
        super(id, title);
        setFloatable(floatable);
        setRollover(rollover);
        add(new JLabel("Filter: "));
        // A fixed prototype keeps the box's width from following the longest filter name.
        filters.setPrototypeDisplayValue("A filter name of some length");
        add(filters);
        filters.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null selection means no filter is chosen, and then nothing is applied.
                if (!filling && filters.getSelectedItem() != null) {
                    apply((String) filters.getSelectedItem());
                }
            }
        });
    }

    /** Takes the context whose window shows the filtered notifications, and places its filter actions. */
    public void setApplicationContext(ApplicationContext appContext) {
        this.appContext = appContext;
        String[] ids = {"Filter", "ClearFilter"};
        for (int i = 0; i < ids.length; i++) {
            AxxAction a = appContext.getAction(ids[i]);
            if (a != null) {
                add(a);
            }
        }
    }

    /**
     * Shows (or hides) a picker of the network elements; choosing one calls the callback with its
     * MOID.
     */
    public void enableNEList(final ICallback callback, boolean enable) {
        if (!enable) {
            remove(nes);
            return;
        }
        MOIDList list = MgtUtil.getInstance().getAllMOIDsOfType(NE_CLASS);
        DefaultComboBoxModel m = new DefaultComboBoxModel();
        for (int i = 0; i < list.size(); i++) {
            m.addElement(list.getMOID(i));
        }
        // Nothing is chosen at first, so the callback runs only when a network element is picked.
        m.setSelectedItem(null);
        nes.setModel(m);
        nes.setRenderer(new GUIMOIDRenderer());
        addSeparator();
        add(new JLabel("Network element: "));
        add(nes);
        nes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (nes.getSelectedItem() != null) {
                    callback.call(nes.getSelectedItem());
                }
            }
        });
    }

    /** The named filters, name to expression. */
    public Env getConfig() {
        Env env = new Env();
        // A copy, so a caller changing it does not change the toolbar's filters.
        env.copy(expressions);
        return env;
    }

    /** The name of the chosen filter, or null. */
    public String getSelected() {
        return (String) filters.getSelectedItem();
    }

    /**
     * Shows the named filters of env (null for none).
     * @param selected the filter shown as chosen when select is true
     */
    public void setConfig(Env env, String selected, boolean select) {
        // A fresh Env, so env itself is not the toolbar's store; null leaves no filters.
        expressions = new Env();
        if (env != null) {
            expressions.copy(env);
        }
        filling = true;
        try {
            ArrayList names = new ArrayList(expressions.getKeySet());
            filters.setModel(new DefaultComboBoxModel(names.toArray()));
            // Chosen only when select is true and the name is among the filters; otherwise nothing
            // is chosen.
            filters.setSelectedItem(select && names.contains(selected) ? selected : null);
        } finally {
            filling = false;
        }
    }

    /**
     * Adds (or replaces) a named filter, chooses it and shows what it takes.
     * @throws IllegalArgumentException when the expression is not a filter
     */
    public void addFilter(String name, String expression) {
        // Built only to refuse an expression that is not a filter before it is stored.
        new NotExprFilter(expression);
        expressions.set(name, expression);
        // setConfig does not apply while filling, so the filter is applied on the next line.
        setConfig(expressions, name, true);
        apply(name);
    }

    private void apply(String name) {
        // With no context, or a window that is not IFilterOperations, nothing is applied.
        Object w = appContext == null ? null : appContext.getDesktopWindow();
        if (w instanceof IFilterOperations) {
            ((IFilterOperations) w).setFilter(new NotExprFilter(expressions.getString(name)));
        }
    }
}
