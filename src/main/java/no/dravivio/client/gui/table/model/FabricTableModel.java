package no.dravivio.client.gui.table.model;

import java.util.LinkedHashMap;
import java.util.Map;

import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;

/**
 * The rows a fabric (an IEntityDomainManager) gives for a query: each AttributeList becomes a row,
 * keyed by its "Id".
 */
public class FabricTableModel extends AxxPersistenceTableModel {

	private static final long serialVersionUID = 1L;

	private IEntityDomainManager fabric;

	public FabricTableModel(IEntityDomainManager fabric) {
		this.fabric = fabric;
	}

	public IEntityDomainManager getFabric() {
		return fabric;
	}

	/** Adds a row of the attributes. */
	public void add(AttributeList attributes) {
		// LinkedHashMap keeps the attributes in their list order; a later attribute with the same
		// name overwrites an earlier one.
		Map row = new LinkedHashMap();
		for (int i = 0; i < attributes.size(); i++) {
			Attribute a = attributes.getAttribute(i);
			row.put(a.getName(), a.getValue());
		}
		// A list without an "Id" attribute gives the row a null key.
		add(row, row.get("Id"));
	}
}
