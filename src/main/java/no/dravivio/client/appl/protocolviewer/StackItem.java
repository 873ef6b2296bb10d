/*
 * One box in a protocol stack diagram: a bordered, centred label with a vertical gradient
 * background chosen by its type. It carries its own GridBagConstraints for placement and a map of
 * outgoing connections. While parsing, the factory sets its id, grid position, width and
 * connections. ProtocolStackPanel reads getConstraints when it adds the box and getConnections
 * when it draws lines.
 */
package no.dravivio.client.appl.protocolviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import no.dravivio.client.gui.DesktopWindow;

public class StackItem extends JPanel
{
	private JLabel label;
	private String id, name;
	/**
	 * Target item id to grid column string, or null when the connection has no grid attribute.
	 */
	private HashMap connections;
	private GridBagConstraints constraints;
	private final static String TYPE_PROTOCOL = "protocol";
	private final static String TYPE_PORT = "port";
	private final static Color PROTOCOL_BG = new Color(199, 220, 237);
	private final static Color PORT_BG = new Color(221, 216, 207);
	
	private String itemType; 
	
	public StackItem(String itemName, String itemType)
	{
		super(new BorderLayout());
		
		// A null type falls back to protocol.
		this.itemType = itemType != null ? itemType : TYPE_PROTOCOL; 
		
		this.connections = new HashMap();
		this.constraints = new GridBagConstraints();

		// GridBagLayout copies constraints when the box is added, so setGridX, setGridY and
		// setWidth must be called before ProtocolStackPanel.add.
		this.constraints.weightx = 1.0;
		this.constraints.weighty = 1.0;
		this.constraints.fill = GridBagConstraints.BOTH;
		this.constraints.insets = new Insets(6,6,6,6);

		// Not opaque, so Swing does not paint its own background over the gradient that paint
		// draws.
		setOpaque(false);
		setBorder(new LineBorder(Color.darkGray));
		setForeground(Color.black);

		add(this.label = new JLabel(itemName), "Center");
		this.label.setFont(DesktopWindow.getFont().deriveFont(Font.BOLD));
		this.label.setHorizontalAlignment(JLabel.CENTER);
	}
	
	//background
	public void paint(Graphics g) 
	{
		// The gradient runs from a brighter tint at the top to the base colour at the bottom. For
		// any type other than protocol or port, the fill uses the Graphics' current paint.
		Graphics2D g2 = (Graphics2D)g;
		
		if (this.itemType.equals(TYPE_PROTOCOL))
			g2.setPaint(new GradientPaint(0,0,PROTOCOL_BG.brighter(),0,getHeight(),PROTOCOL_BG,false));
		else if (this.itemType.equals(TYPE_PORT))
			g2.setPaint(new GradientPaint(0,0,PORT_BG.brighter(),0,getHeight(),PORT_BG,false));
		
		g2.fill(getVisibleRect());
		
		// Drawn after the fill, so the label and border appear on top of the gradient.
		super.paint(g);
	}
	
	public HashMap getConnections()
	{
		return connections;
	}

	public String getId()
	{
		return this.id;
	}

	/**
	 * Returns the field set by setName; the constructor's itemName goes to the label, not here.
	 */
	public String getName()
	{
		return this.name;
	}

	public void addConnection(String pId, String gridIndex)
	{
		// A second connection to the same id replaces the first one's grid index.
		this.connections.put(pId, gridIndex);
	}

	public void setId(String string)
	{
		this.id = string;
	}

	public void setName(String string)
	{
		this.name = string;
	}

	public void setGridX(int i)
	{
		this.constraints.gridx = i;
	}

	public void setGridY(int i)
	{
		this.constraints.gridy = i;
	}

	public void setWidth(int i)
	{
		this.constraints.gridwidth = i;
	}
	
	public GridBagConstraints getConstraints()
	{
		return constraints;
	}
}
