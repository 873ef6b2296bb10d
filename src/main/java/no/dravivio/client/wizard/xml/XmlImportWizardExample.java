package no.dravivio.client.wizard.xml;

import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.common.xml.XmlTagMapper;

/**
 * An example of how other code uses the XmlImportWizard: it opens the wizard on a tag mapper
 * (the tables' handlers of the given tags, by default Users, Roles and Resources) and, on
 * Finish, prints the blocks chosen for import and whether existing data is to be cleared.
 * Start: bin/client no.dravivio.client.wizard.xml.XmlImportWizardExample [tag ...]
 */
public class XmlImportWizardExample {

	public static void main(String[] args) {
		// Without arguments the three default tags are used.
		String[] tags = args.length > 0 ? args : new String[] {"Users", "Roles", "Resources"};
		XmlTagMapper mapper = new XmlTagMapper();
		for (int i = 0; i < tags.length; i++) {
			// A new table model for each tag supplies that tag's handler.
			mapper.addHandler(new AxxTableModel().getXmlHandler(tags[i]));
		}
		XmlImportWizard wizard = new XmlImportWizard(null) {
			// Prints the choices before the wizard's own finish runs.
			protected void finish() {
				System.out.println("Blocks: " + getEnv(BlockPage.BLOCKS));
				System.out.println("Clear existing data: " + getEnv(ClearDataPage.CLEARDATA));
				super.finish();
			}
		};
		wizard.setMapper(mapper);
		// the wizard is modal: this returns when it closes
		wizard.setVisible(true);
		// Ends the process, since Swing's event thread keeps it running after the dialog closes.
		System.exit(0);
	}
}
