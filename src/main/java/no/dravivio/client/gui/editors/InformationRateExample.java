package no.dravivio.client.gui.editors;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.renderers.InformationRateRenderer;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.common.Env;
import no.dravivio.im.tech.es.InformationRate;

/**
 * Example of the InformationRate cells in a table: the CIR column shows its rates with a format
 * ("format") and edits them with a spinner of 0 to 100 in steps of 0.5 ("pattern"); the EIR
 * column uses the defaults ("12.0 M", 0 to 1000).
 * Start: bin/client no.dravivio.client.gui.editors.InformationRateExample
 */
public class InformationRateExample {

	public static void main(String[] args) {
		Client.preInit();
		AxxTableModel model = new AxxTableModel();
		for (int i = 1; i <= 3; i++) {
			Map row = new LinkedHashMap();
			row.put("Service", "EVC-" + i);
			// CIR is 10, 20, 30 and EIR is 20, 40, 60 over the three rows.
			row.put("CIR", new InformationRate(new Integer(10 * i)));
			row.put("EIR", new InformationRate(new Integer(20 * i)));
			model.add(row);
		}
		AxxTable table = new AxxTable(model);
		table.installDefaultCells();
		Env cir = new Env();
		cir.set("format", "0.0 'Mbit/s'");
		// Start, minimum, maximum and step of the spinner: starts at 10, ranges from 0 to 100,
		// steps by 0.5.
		cir.set("pattern", "10,0,100,0.5");
		InformationRateRenderer r = new InformationRateRenderer();
		r.setConfig(cir);
		InformationRateEditor e = new InformationRateEditor();
		// The renderer and editor share one config, so shown and edited values have the same form.
		e.setConfig(cir);
		table.addRenderer("CIR", r);
		table.addEditor("CIR", e);
		table.addRenderer("EIR", new InformationRateRenderer());
		table.addEditor("EIR", new InformationRateEditor());
		JFrame f = new JFrame("Information rates");
		f.getContentPane().add(new AxxScrollPane(table));
		f.setSize(400, 160);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}
}
