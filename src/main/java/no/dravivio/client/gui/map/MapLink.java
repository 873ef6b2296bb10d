package no.dravivio.client.gui.map;

import java.awt.BasicStroke;
import java.awt.Color;

import com.loox.jloox.LxHandle;
import com.loox.jloox.LxLink;

/**
 * A link between two network elements on a map, joining handles of their shapes; its type
 * sets how it is drawn: 1 electrical (solid black), 2 microwave (dashed blue), 4 trunk (thick
 * dark grey).
 */
public class MapLink extends LxLink {

	public MapLink(LxHandle from, LxHandle to) {
		super(from, to);
	}

	public void setType(int type) {
		switch (type) {
		case 1:
			setLineColor(Color.black);
			setLineStroke(new BasicStroke(2));
			break;
		case 2:
			setLineColor(Color.blue);
			// A dash pattern of 8 pixels drawn and 6 skipped, with the default miter limit of 10.
			setLineStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {8, 6}, 0));
			break;
		case 4:
			setLineColor(Color.darkGray);
			setLineStroke(new BasicStroke(5));
			break;
		// Any other type, 3 included, gets a thin 1-pixel black line.
		default:
			setLineColor(Color.black);
			setLineStroke(new BasicStroke(1));
		}
	}
}
