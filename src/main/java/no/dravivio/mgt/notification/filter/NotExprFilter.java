package no.dravivio.mgt.notification.filter;

import java.util.ArrayList;

import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.NotificationFilter;

/**
 * Takes the notifications whose fields match an expression: conditions joined by "&amp;", each
 * "Field=text" (equal), "Field!=text" (not equal) or "Field~text" (contains), compared with the
 * field's text and ignoring case, e.g. "User=admin &amp; Action!=Set". A null or empty expression
 * takes every notification.
 */
public class NotExprFilter implements NotificationFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Each term splits at the earliest operator found, so "A!=b" splits at "!=", not at its "=".
     */
    private static final String[] OPS = {"!=", "=", "~"};

    private final String expression;

    /** Conditions {field, operator, text}. */
    private final ArrayList conditions = new ArrayList();

    /**
     * @throws IllegalArgumentException when a condition has no field or no operator
     */
    public NotExprFilter(String expression) {
        this.expression = expression == null ? "" : expression.trim();
        // Terms are split on '&', so a text cannot contain '&'. A term like "A=" gives an empty
        // text.
        String[] terms = this.expression.length() == 0 ? new String[0] : this.expression.split("&");
        for (int i = 0; i < terms.length; i++) {
            String t = terms[i];
            int best = -1;
            String op = null;
            for (int j = 0; j < OPS.length; j++) {
                int p = t.indexOf(OPS[j]);
                // p > 0 demands at least one character before the operator. Only the first
                // occurrence of each operator counts.
                if (p > 0 && (best < 0 || p < best)) {
                    best = p;
                    op = OPS[j];
                }
            }
            if (op == null || t.substring(0, best).trim().length() == 0) {
                throw new IllegalArgumentException("Bad filter condition '" + t.trim() + "'");
            }
            // Only the text is lower-cased. The field name keeps its case, because map keys are
            // matched exactly.
            conditions.add(new String[] {t.substring(0, best).trim(), op, t.substring(best + op.length()).trim().toLowerCase()});
        }
    }

    public boolean isNotificationEnabled(Notification n) {
        for (int i = 0; i < conditions.size(); i++) {
            String[] c = (String[]) conditions.get(i);
            Object v = n.get(c[0]);
            // A missing field compares as "", so "Field=" matches it and "Field~x" does not.
            String s = v == null ? "" : v.toString().toLowerCase();
            // For "!=", the equality result is inverted; "~" with an empty text always matches.
            boolean ok = c[1].equals("~") ? s.indexOf(c[2]) >= 0 : s.equals(c[2]) == c[1].equals("=");
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** The expression, "" for all. */
    public String toString() {
        return expression;
    }
}
