/*
 * A HashMap under its own name that adds no behaviour of its own.
 */
package collection;

import java.util.HashMap;

public class SimpleMap<K, V> extends HashMap<K, V> {}
