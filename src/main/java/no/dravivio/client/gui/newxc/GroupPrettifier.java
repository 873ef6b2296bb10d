/*
 * Turns group names into display labels and remembers each original-to-label pair in a mapper,
 * which setGroups resets on every call. get() looks a group up through the mapper's getKey.
 */
package no.dravivio.client.gui.newxc;

import no.dravivio.common.HashMapper;

public class GroupPrettifier {

private HashMapper mapper = new HashMapper();

public GroupPrettifier() {
}

public String[] setGroups(String[] groups) {
	String[] tmp = new String[groups.length];

	mapper.clear();

	for (int i = 0; i < groups.length; i++) {
		mapper.put(groups[i], tmp[i] = prettify(groups[i]));
	}
	return tmp;
}

public String get(String group) {
	return (String)mapper.getKey(group);
}

// capitalises words and inserts '/' separators before V, T and A and between words
private String prettify(String text) {
	char[] chars = text.toCharArray();
	StringBuffer buf = new StringBuffer();
	boolean nextUpper = true;
	char c, last = '/';
	int numSeps = 0;

	for (int i = 0; i < chars.length; i++) {
	  if (chars[i] == ' ') {
		numSeps++;
	  }
	}
	// With more than two spaces the separators alternate starting with a space, otherwise starting
	// with '/'. For example, "vc4 path" has one space and becomes "Vc4/Path", and "AU4 VC4"
	// becomes "Au4/Vc4" because a '/' already precedes the V.
	int seps = numSeps > 2 ? 1 : 0;

	for (int i = 0; i < chars.length; i++) {
		c = chars[i];
		if (c == 'V' || c == 'T' || c == 'A') {
			if (last != '/') {
				buf.append('/');
			}
			nextUpper = true;
	  	}

	  	if (nextUpper) {
		  buf.append(Character.toUpperCase(chars[i]));
		  nextUpper = false;

	  	} else {
			if (c == ' ') {
			    buf.append(c = ((seps % 2 == 0) ? '/' : ' '));
			    nextUpper = true;
			    seps++;
			} else {
			    buf.append(Character.toLowerCase(chars[i]));
			}
	 	}
		last = c;
	}
	return buf.toString();
}
}
