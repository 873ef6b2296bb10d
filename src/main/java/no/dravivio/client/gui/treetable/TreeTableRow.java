package no.dravivio.client.gui.treetable;

import no.dravivio.common.OrderedMap;

/**
 * A row of a tree table: its values by column name, in the order they were put.
 */
public class TreeTableRow extends OrderedMap {
}
