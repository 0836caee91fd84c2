/*
 * Stores string pairs in a Hashtable and converts them to and from a flat, length-prefixed text
 * form. serialize writes one digit giving how many digits the entry count has, then the count
 * itself. Each entry follows as a one-digit length-of-length, the UTF-8 byte length of the key,
 * and the key, then the same three parts for the value. deserialize walks the UTF-8 bytes of such
 * text with one moving index and rebuilds a Table through put. The other methods pass straight
 * through to the wrapped Hashtable, so equals and hashCode depend only on its contents.
 */
package org.cocos2dx.plugin;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 序列化Table类。
 * 所有String会将其编码为UTF-8然后计算字节数组的长度。
 * 
 * 序列化格式如下：
 * 	头部的一个字节表示N，后面接着N个字节表示Table的Size。
 * 	后面就是数据块了，每组Entry的首个字节表示M，后面接着M个字节表示该Entry的Key的字节数组的长度，后面接着Key的UTF-8编码；Value也按同样的方式写在Key之后。
 * 	然后每一组Entry都是如此。
 * 
 * 示例： {"123":"456"} 序列化为 111312313456
 * 
 *
 */
public class Table {

	public final static String CHARSET_UTF_8 = "UTF-8";
	
	/**
	 * Backing map for every accessor; Hashtable rejects null keys and values, so put with either
	 * null throws NullPointerException.
	 */
	private Hashtable<String, String> mTab;

	public Table() {
		mTab = new Hashtable<String, String>();
	}
	
	public Table(Hashtable<String, String> tab) {
		// Copies each entry into a new Hashtable, so later changes to the argument do not reach
		// this Table.
		mTab = new Hashtable<String, String>();
		for (Entry<String, String> entry : tab.entrySet()) {
			mTab.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
	}
	
	public static Table deserialize(String source) throws Exception {
		// Null or empty input yields null rather than an empty Table, so an empty table written by
		// serialize as "" comes back as null.
		if (source == null || source.length() < 1) {
			return null;
		}
		Table tab = new Table();
		byte[] bytes = source.getBytes(CHARSET_UTF_8);
		int index = 0;
		int lengthDigits = 0;
		// Arguments are evaluated left to right, so this reads the byte at the old index and
		// leaves index one past it; for "111312313456" it reads '1', meaning the entry count is
		// one digit long.
		lengthDigits = Integer.valueOf(new String(subBytes(bytes, index, ++index), CHARSET_UTF_8));
		// Reads the count itself, "1" in the example, after which index moves to 2; a non-digit
		// here throws NumberFormatException.
		int size = Integer.valueOf(new String(subBytes(bytes, index, index + lengthDigits), CHARSET_UTF_8));
		index += lengthDigits;
		for (int i = 0; i < size; i++) {
			// Stops early and keeps the entries read so far when the text holds fewer entries than
			// the count says.
			if (index >= bytes.length) {
				break ;
			}
			
			lengthDigits = Integer.valueOf(new String(subBytes(bytes, index, ++index), CHARSET_UTF_8));
			// The third argument advances index past the length digits only after the second has
			// captured the start; in the example this reads "3" at position 3, then the key "123"
			// from 4 to 7.
			int len = Integer.valueOf(new String(subBytes(bytes, index, index += lengthDigits), CHARSET_UTF_8));
			String key = new String(subBytes(bytes, index, index += len), CHARSET_UTF_8);
			
			// The value uses the same three-part layout; the example gives '1', "3" and "456",
			// ending at index 12.
			lengthDigits = Integer.valueOf(new String(subBytes(bytes, index, ++index), CHARSET_UTF_8));
			len = Integer.valueOf(new String(subBytes(bytes, index, index += lengthDigits), CHARSET_UTF_8));
			String value = new String(subBytes(bytes, index, index += len), CHARSET_UTF_8);
			
			// A repeated key overwrites the earlier value.
			tab.put(key, value);
		}
		return tab;
	}
	
	/**
	 * Copies the half-open range from..to; to below from throws NegativeArraySizeException, and a
	 * range past the end throws ArrayIndexOutOfBoundsException, which is how deserialize fails on
	 * truncated text.
	 */
	public static byte[] subBytes(byte[] bytes, int from, int to) {
		int size = to - from;
		byte[] ret = new byte[size];
		for (int i = 0; i < size; ++i) {
			ret[i] = bytes[from + i];
		}
		return ret;
	}
	
	/**
	 * Hashtable.contains tests values, so this is the same check as containsValue.
	 */
	public boolean contains(String value) {
		return mTab.contains(value);
	}

    public boolean containsKey(String key) {
    	return mTab.containsKey(key);
    }

    public boolean containsValue(String value) {
    	return mTab.containsValue(value);
    }

	public Enumeration<String> elements() {
		return mTab.elements();
	}

	/**
	 * Returns the live view of the backing map, so removing through it changes this Table; keySet
	 * behaves the same way.
	 */
	public Set<Entry<String, String>> entrySet() {
		return mTab.entrySet();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Table && mTab.equals(((Table) o).mTab);
	}
	
	public String get(String key) {
		return mTab.get(key);
	}

	@Override
	public int hashCode() {
		return mTab.hashCode();
	}

	public boolean isEmpty() {
		return mTab.isEmpty();
	}

	public Set<String> keySet() {
		return mTab.keySet();
	}

	public void put(String key, String value) {
		mTab.put(key, value);
	}

	public String remove(String key) {
		return mTab.remove(key);
	}

	public String serialize() throws UnsupportedEncodingException {
		// An empty table becomes an empty string with no count header.
		if (size() <= 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Set<Entry<String, String>> set = entrySet();
		String size = String.valueOf(size());
		// A table of 12 entries starts with "212": the digit count 2, then the count.
		sb.append(String.valueOf(size.getBytes(CHARSET_UTF_8).length));
		sb.append(size);
		// Entries come out in the Hashtable's iteration order, not insertion order.
		for (Entry<String, String> entry : set) {
			String key = entry.getKey();
			// Lengths are counted in UTF-8 bytes, matching the byte offsets deserialize uses.
			int keyLen = key.getBytes(CHARSET_UTF_8).length;
			int keyLenLen = String.valueOf(keyLen).getBytes(CHARSET_UTF_8).length;
			String value = entry.getValue();
			int valueLen = value.getBytes(CHARSET_UTF_8).length;
			int valueLenLen = String.valueOf(valueLen).getBytes(CHARSET_UTF_8).length;
			// deserialize reads the length-of-length as a single character, so each length must
			// fit in nine digits.
			sb.append(String.valueOf(keyLenLen));
			sb.append(String.valueOf(keyLen));
			sb.append(key);
			sb.append(String.valueOf(valueLenLen));
			sb.append(String.valueOf(valueLen));
			sb.append(value);
		}
		return sb.toString();
	}
	
	public int size() {
		return mTab.size();
	}

	@Override
	public String toString() {
		return mTab.toString();
	}
}
