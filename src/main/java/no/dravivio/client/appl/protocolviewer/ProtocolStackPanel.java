/*
 * Draws one protocol stack as a GridBagLayout grid of StackItem boxes, with connector lines
 * painted on the white background. initUI places transparent spacer panels along row 0 and column
 * 0 so that every grid row and column keeps a size even when it is empty. When a note is given, it
 * adds that note below the grid. initUI must run before add, because add records each item by id
 * in componentMap, and paintComponent uses that map to find connection targets.
 */
package no.dravivio.client.appl.protocolviewer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProtocolStackPanel extends JPanel
{
	/**
	 * Item id to StackItem, used to find the targets of connections when painting.
	 */
	private HashMap componentMap;
	/**
	 * Spacers in row 0, one per column 0..gridsx+1; their centres also give the x positions of
	 * grid-referenced connectors.
	 */
	private JPanel[] xPanels;
	/**
	 * Spacers in column 0, one per row 0..gridsy+2.
	 */
	private JPanel[] yPanels;
	private JPanel notesPanel;
	private int gridsx;
	private int gridsy;
	private String note;

	private final static Stroke WIDE_STROKE = new BasicStroke(3,
		BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);

	public ProtocolStackPanel(int gridsx, int gridsy, String note)
	{
		this.gridsx = gridsx;
		this.gridsy = gridsy;
		this.note = note;
	}

	public void initUI()
	{
		// For example, gridsx 3 gives 5 panels for columns 0 to 4, which matches the loop bound i
		// <= gridsx + 1.
		xPanels = new JPanel[gridsx + 2];
		// For example, gridsy 2 gives 5 panels for rows 0 to 4; the note uses row gridsy + 1.
		yPanels = new JPanel[gridsy + 3];

		this.componentMap = new HashMap();

		setLayout(new GridBagLayout());

		//create panels for the x grid
		for (int i = 0; i <= gridsx + 1; i++)
		{
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = i;
			c.gridy = 0;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(6, 6, 6, 6);
			c.weightx = 1.0;
			c.weighty = 1.0;

			JPanel p = new JPanel();
			xPanels[i] = p;
			p.setOpaque(false);

			// Added through the plain container method, so spacers never enter componentMap.
			super.add(p, c);
		}

		//create panels for the y grid
		for (int i = 0; i <= gridsy + 2; i++)
		{
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = i;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.insets = new Insets(6, 6, 6, 6);

			JPanel p = new JPanel();
			yPanels[i] = p;
			p.setOpaque(false);

			super.add(p, c);
		}

		setBackground(Color.white);
		setOpaque(true);

		if (note != null)
		{
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 1;
			c.gridy = gridsy + 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.insets = new Insets(6, 6, 6, 6);

			notesPanel = new JPanel();
			notesPanel.setLayout(new BorderLayout());
			notesPanel.add(new JLabel(note), "Center");
			notesPanel.setBackground(Color.WHITE);
			notesPanel.setOpaque(true);

			super.add(notesPanel, c);
		}
	}

	public void display()
	{

	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		Stroke stroke = g2.getStroke();
		g2.setColor(Color.black);
		g2.setStroke(WIDE_STROKE);

		// Added to every child coordinate below.
		int xOffset = getX();
		int yOffset = getY();

		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			// Skips the spacer and note panels.
			if (!(comps[i] instanceof StackItem))
				continue;

			StackItem p = (StackItem)comps[i];

			// y1 is the source's bottom edge and y2 its vertical middle; an item at y 40 with
			// height 30 and offset 0 gives y1 70 and y2 55.
			int y1 = p.getY() + p.getHeight() + yOffset;
			int y2 = p.getY() + yOffset + p.getHeight() / 2;

			Iterator it = p.getConnections().keySet().iterator();
			while (it.hasNext())
			{
				String compName = it.next().toString();

				// connection to itself: draw a loop arc
				if (compName.equals("self"))
				{
					int x = p.getX();
					int y = p.getY();
					int h = p.getHeight();

					// A 270-degree arc in a 20x20 box centred on the item's top-left corner,
					// starting at three o'clock and turning anticlockwise.
					g2.drawArc(x - 10, y - 10, 20, 20, 0, 270);
				}

				StackItem tp = (StackItem)componentMap.get(compName);

				// Ids with no item in componentMap get no line.
				if (tp == null)
					continue;

				int x2 = tp.getX() + xOffset + tp.getWidth() / 2;
				int y3 = tp.getY() + yOffset;

				// A target that starts below the source's bottom gets a vertical line; any other
				// target gets a horizontal line at the source's middle height, from the source's
				// right edge to the target's left edge.
				if (y3 > y1)
				{
					String gridReference = (String)p.getConnections().get(
						compName);

					if (gridReference == null)
						g2.drawLine(x2, y1, x2, y3);
					else
					{
						// The grid value indexes xPanels, so it must lie in 0..gridsx+1, or an
						// ArrayIndexOutOfBoundsException is thrown during painting.
						int gridRefI = Integer.parseInt(gridReference);
						int x3;
						JPanel gridPanel = xPanels[gridRefI];

						x3 = xOffset + gridPanel.getX() + gridPanel.getWidth() / 2;

						//vertical line at the referenced grid column
						g2.drawLine(x3, y1, x3, y3);
					}

				} else
				{
					g2.drawLine(p.getX() + p.getWidth() + xOffset, y2, tp
						.getX()
						+ xOffset,
						y2);
				}
			}
		}

		// Puts back the stroke the Graphics had on entry.
		g2.setStroke(stroke);
	}

	/**
	 * Requires initUI first. A duplicate id replaces the map entry, but both boxes stay in the
	 * panel.
	 */
	public void add(StackItem p)
	{
		componentMap.put(p.getId(), p);
		super.add(p, p.getConstraints());
	}

	public void getModifiedSettings()
	{
	}
}
