package no.dravivio.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.ScrollBarUI;

/**
 * A horizontal scroll bar with a row of page tabs on its left, like the sheet tabs of a
 * spreadsheet; a divider sets how much room the tabs get. A page is a name or an object named by
 * its toString(). Selecting a page (by a click or by the program) fires an action event; the
 * right mouse button selects a page and shows the popup menu. Put into a scroll pane, it is
 * always shown.
 */
public class AxxTabScrollBar extends JScrollBar {

	private ArrayList pages = new ArrayList();

	/**
	 * -1 means no page is selected.
	 */
	private int selected = -1;

	private JScrollBar bar;

	private Tabs tabs = new Tabs();

	private JSplitPane split;

	private JPopupMenu popup;

	public AxxTabScrollBar() {
		super(HORIZONTAL);
		// The visible bar shares this bar's model, so both always show the same scroll position.
		bar = new JScrollBar(HORIZONTAL);
		bar.setModel(getModel());
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, bar);
		split.setBorder(null);
		split.setDividerSize(4);
		// Extra width goes to the bar; the tabs keep the width the divider gives them.
		split.setResizeWeight(0);
		split.setDividerLocation(200);
		setLayout(new BorderLayout());
		add(split, BorderLayout.CENTER);
	}

	public void updateUI() {
		// An empty UI, so this outer bar paints and handles nothing itself, and the split pane
		// inside does it all.
		setUI(new ScrollBarUI() {
		});
	}

	public void setModel(BoundedRangeModel model) {
		super.setModel(model);
		// bar is null until the constructor has made it; from then on every new model is shared
		// with it.
		if (bar != null) {
			bar.setModel(model);
		}
	}

	public void addNotify() {
		super.addNotify();
		// Always shown, so the tabs stay visible even when nothing needs scrolling.
		if (getParent() instanceof JScrollPane) {
			((JScrollPane) getParent()).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		}
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void setPopupMenu(JPopupMenu popup) {
		this.popup = popup;
	}

	public int getDividerLocation() {
		return split.getDividerLocation();
	}

	public void setDividerLocation(int location) {
		split.setDividerLocation(location);
	}

	/**
	 * Replaces the pages by these names; none is selected then.
	 */
	public void setPages(String[] names) {
		pages.clear();
		for (int i = 0; i < names.length; i++) {
			pages.add(names[i]);
		}
		selected = -1;
		tabs.repaint();
	}

	/**
	 * Adds a page at the end: a name, or an object named by its toString().
	 */
	public void addPage(Object page) {
		pages.add(page);
		tabs.repaint();
	}

	/**
	 * Removes a page; when it was selected, the page before it (or the first) is selected.
	 */
	public void remove(Object page) {
		// The page itself is looked up with equals, not by name; of duplicates, the first goes.
		int i = pages.indexOf(page);
		if (i < 0) {
			return;
		}
		pages.remove(i);
		// Removing the selected index 2 selects 1 and fires an event; removing the selected index
		// 0 selects the new first page.
		if (i == selected) {
			selected = -1;
			if (!pages.isEmpty()) {
				setSelectedIndex(Math.max(0, i - 1));
			}
		} else if (i < selected) {
			// An earlier page is gone, so the same page moves one index down, without an event.
			selected--;
		}
		tabs.repaint();
	}

	public int getPageCount() {
		return pages.size();
	}

	public String[] getPageNames() {
		String[] names = new String[pages.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = pages.get(i).toString();
		}
		return names;
	}

	/**
	 * Names come from toString; of pages with the same name, the first wins.
	 */
	private int indexOf(String name) {
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i).toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public boolean isTabExisting(String name) {
		return indexOf(name) >= 0;
	}

	/**
	 * The page with that name, or null.
	 */
	public Object getTab(String name) {
		int i = indexOf(name);
		return i < 0 ? null : pages.get(i);
	}

	/**
	 * The selected page, or null.
	 */
	public Object getSelectedTab() {
		return selected < 0 ? null : pages.get(selected);
	}

	/**
	 * The name of the selected page, or null.
	 */
	public String getSelectedName() {
		return selected < 0 ? null : pages.get(selected).toString();
	}

	/**
	 * Selects the page with that name (if there is one) and fires an action event.
	 */
	public void setSelectedName(String name) {
		int i = indexOf(name);
		if (i >= 0) {
			setSelectedIndex(i);
		}
	}

	/**
	 * Selects a page and fires an action event.
	 */
	public void setSelectedIndex(int index) {
		// An index out of range is ignored with no event; reselecting the current page fires
		// again.
		if (index < 0 || index >= pages.size()) {
			return;
		}
		selected = index;
		tabs.repaint();
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getSelectedName());
		ActionListener[] l = listenerList.getListeners(ActionListener.class);
		for (int i = 0; i < l.length; i++) {
			l[i].actionPerformed(e);
		}
	}

	/**
	 * The row of tabs; the selected tab is kept in view.
	 */
	private class Tabs extends JComponent {

		/**
		 * Tab borders from the last paint, n + 1 of them for n pages; empty before the first
		 * paint, so clicks then hit no tab.
		 */
		private int[] edges = new int[0];

		Tabs() {
			// Lets the divider hide the tabs entirely.
			setMinimumSize(new Dimension(0, 0));
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					int i = tabAt(e.getX());
					// A click on the selected tab fires no event.
					if (i >= 0 && i != selected) {
						setSelectedIndex(i);
					}
					// BUTTON3 is checked too because on some platforms isPopupTrigger is true only
					// on release.
					if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
						if (popup != null && i >= 0) {
							popup.show(Tabs.this, e.getX(), e.getY());
						}
					}
				}
			});
		}

		private int tabAt(int x) {
			for (int i = 0; i + 1 < edges.length; i++) {
				if (x >= edges[i] && x < edges[i + 1]) {
					return i;
				}
			}
			return -1;
		}

		public Dimension getPreferredSize() {
			FontMetrics fm = getFontMetrics(getFont());
			// 200 matches the divider's first location; the height is the font's plus 4.
			return new Dimension(200, fm.getHeight() + 4);
		}

		public Font getFont() {
			Font f = UIManager.getFont("Label.font");
			return f == null ? new Font("Dialog", Font.PLAIN, 11) : f;
		}

		protected void paintComponent(Graphics g) {
			Font plain = getFont();
			Font bold = plain.deriveFont(Font.BOLD);
			// All tabs are measured in bold, so their widths stay the same when the selection
			// moves.
			FontMetrics fm = getFontMetrics(bold);
			int n = pages.size();
			int[] x = new int[n + 1];
			for (int i = 0; i < n; i++) {
				// Each tab is its name plus 8 pixels on each side: a 7-pixel name gives borders 0
				// and 23.
				x[i + 1] = x[i] + fm.stringWidth(pages.get(i).toString()) + 16;
			}
			int shift = 0;
			// The row shifts left just enough to show the selected tab's right end: borders 0, 60,
			// 130 with width 100 and tab 1 selected give a shift of 30.
			if (selected >= 0 && x[selected + 1] > getWidth()) {
				shift = x[selected + 1] - getWidth();
			}
			for (int i = 0; i <= n; i++) {
				x[i] -= shift;
			}
			edges = x;
			g.setColor(getParent().getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			int h = getHeight() - 1;
			for (int i = 0; i < n; i++) {
				boolean sel = i == selected;
				g.setColor(sel ? Color.white : Color.lightGray);
				g.fillRect(x[i], 0, x[i + 1] - x[i], h);
				g.setColor(Color.gray);
				// Adjoining tabs share one pixel of border, as drawRect covers x + width.
				g.drawRect(x[i], 0, x[i + 1] - x[i], h);
				g.setColor(Color.black);
				g.setFont(sel ? bold : plain);
				// The baseline centres the text vertically.
				g.drawString(pages.get(i).toString(), x[i] + 8, (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}
}
