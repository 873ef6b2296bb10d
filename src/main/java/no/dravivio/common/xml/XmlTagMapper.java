package no.dravivio.common.xml;

import java.util.ArrayList;

/**
 * The tag handlers that are valid at one level of an XML document, in the order added.
 */
public class XmlTagMapper {

	/**
	 * A list keeps the order of adding; addHandler keeps at most one handler per tag.
	 */
	private ArrayList handlers = new ArrayList();

	/**
	 * Adds a handler; a later handler for the same tag replaces the earlier one.
	 */
	public void addHandler(XmlTagHandler handler) {
		XmlTagHandler old = getHandler(handler.getTag());
		if (old != null) {
			// Replacing in place keeps the old handler's position.
			handlers.set(handlers.indexOf(old), handler);
		} else {
			handlers.add(handler);
		}
	}

	public XmlTagHandler[] getHandlers() {
		return (XmlTagHandler[]) handlers.toArray(new XmlTagHandler[handlers.size()]);
	}

	/**
	 * @return the handler for the tag, or null
	 */
	XmlTagHandler getHandler(String tag) {
		for (int i = 0; i < handlers.size(); i++) {
			XmlTagHandler h = (XmlTagHandler) handlers.get(i);
			// Exact, case-sensitive match on the tag name.
			if (h.getTag().equals(tag)) {
				return h;
			}
		}
		return null;
	}
}
