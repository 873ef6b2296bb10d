package no.dravivio.common.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What tag handlers share while a document is parsed: a stack of objects per key, and the text of
 * the tag being ended.
 */
public class XmlContext {

	/**
	 * One stack per key, made on the first push; handlers of nested tags share objects through the
	 * keys.
	 */
	private HashMap stacks = new HashMap();
	private String text;

	public void push(String key, Object value) {
		ArrayList stack = (ArrayList) stacks.get(key);
		if (stack == null) {
			stack = new ArrayList();
			stacks.put(key, stack);
		}
		stack.add(value);
	}

	/**
	 * @return the object last pushed under the key, removed, or null when there is none
	 */
	public Object pop(String key) {
		ArrayList stack = (ArrayList) stacks.get(key);
		// An unknown key or an empty stack gives null, and so does a null that was pushed.
		return stack == null || stack.isEmpty() ? null : stack.remove(stack.size() - 1);
	}

	/**
	 * @return the object last pushed under the key, or null when there is none
	 */
	public Object peek(String key) {
		ArrayList stack = (ArrayList) stacks.get(key);
		return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/**
	 * @return the text directly inside the tag being ended, trimmed (valid in endElement)
	 */
	public String getText() {
		return text;
	}

	/**
	 * Only the parser sets it, just before each endElement.
	 */
	void setText(String text) {
		this.text = text;
	}
}
