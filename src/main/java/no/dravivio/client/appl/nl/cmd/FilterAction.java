/*
 * Asks in a modal OK/Cancel dialog for a filter name and an expression. With a filter toolbar in
 * the context, the toolbar stores the filter, chooses it and applies it; without one, the
 * expression goes straight to the desktop window as a NotExprFilter. An expression that
 * NotExprFilter rejects ends in an error dialog and an error result.
 */
package no.dravivio.client.appl.nl.cmd;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import no.dravivio.client.appl.nl.FilterToolbar;
import no.dravivio.client.appl.nl.IFilterOperations;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.mgt.notification.filter.NotExprFilter;

/**
 * Asks for a named filter expression (see NotExprFilter), adds it to the context's filter
 * toolbar ("filterToolbar") and shows what it takes.
 */
public class FilterAction extends AxxAction {

    public FilterAction() {
        super("Filter", "Filter...", "Filter.gif", "Show only the notifications that a filter takes", null, 'F');
    }

    public AxxResult execute(AxxParam params) {
        JTextField name = new JTextField("Filter");
        JTextField expr = new JTextField(30);
        JPanel p = new JPanel(new GridLayout(0, 1));
        p.add(new JLabel("Name:"));
        p.add(name);
        p.add(new JLabel("Expression (e.g. User=admin & Action!=Set, ~ for contains):"));
        p.add(expr);
        // Cancelling or closing the dialog is not a failure: nothing changes and the result is OK.
        if (JOptionPane.showConfirmDialog(appContext.getComponent(), p, "Filter", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return OK;
        }
        try {
            FilterToolbar t = (FilterToolbar) appContext.get("filterToolbar");
            if (t != null) {
                // The name is trimmed but the expression is passed as typed. addFilter checks it
                // as a NotExprFilter before storing it, so a rejected expression is never added.
                t.addFilter(name.getText().trim(), expr.getText());
            } else if (appContext.getDesktopWindow() instanceof IFilterOperations) {
                ((IFilterOperations) appContext.getDesktopWindow()).setFilter(new NotExprFilter(expr.getText()));
            }
        } catch (IllegalArgumentException e) {
            appContext.showErrorDialog(e.getMessage());
            return AxxResult.error(e.getMessage());
        }
        return OK;
    }
}
