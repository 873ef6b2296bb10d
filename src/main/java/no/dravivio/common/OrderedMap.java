package no.dravivio.common;

import java.util.LinkedHashMap;

/**
 * A Map that keeps its keys in insertion order (e.g. label/field rows of a logon dialog).
 */
public class OrderedMap extends LinkedHashMap {
}
