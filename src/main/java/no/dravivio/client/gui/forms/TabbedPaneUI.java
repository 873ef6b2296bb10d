package no.dravivio.client.gui.forms;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The look of the tabbed panes of forms: tabs and content outlined in the form border color on
 * the form background.
 */
public class TabbedPaneUI extends BasicTabbedPaneUI {

    private final Color border;
    private final Color background;

    public TabbedPaneUI(Color border, Color background) {
        this.border = border;
        this.background = background;
    }

    protected void installDefaults() {
        super.installDefaults();
        // These are set after super.installDefaults, which fills them from the look and feel, so
        // that every outline uses the border color.
        lightHighlight = border;
        shadow = border;
        darkShadow = border;
        highlight = background;
    }

    protected void paintTabBackground(Graphics g, int placement, int index, int x, int y, int w, int h, boolean selected) {
        // Unselected tabs are a shade darker than the selected one.
        g.setColor(selected ? background : background.darker());
        g.fillRect(x, y, w, h);
    }

    /**
     * Left empty so tabs draw no focus ring.
     */
    protected void paintFocusIndicator(Graphics g, int placement, java.awt.Rectangle[] rects, int index,
            java.awt.Rectangle icon, java.awt.Rectangle text, boolean selected) {
        // no focus ring on form tabs
    }
}
