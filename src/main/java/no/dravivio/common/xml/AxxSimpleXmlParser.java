package no.dravivio.common.xml;

/**
 * DefaultXmlParser that passes through tags it has no handler for: the tags inside them are looked
 * up in the same mapper. So a handler is found at any depth below unknown enclosing tags, for
 * example a table's tag inside whatever root element a file was saved with.
 */
public class AxxSimpleXmlParser extends DefaultXmlParser {

	public AxxSimpleXmlParser() {
		// Lenient: an unknown tag is passed through instead of being skipped with its content.
		super(true);
	}
}
