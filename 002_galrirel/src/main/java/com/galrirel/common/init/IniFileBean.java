/*
 * Parses the whole INI stream in the constructor into sections, each holding a map of keys to
 * values. The lookups afterwards only read those maps. A read error surfaces as
 * UncheckedIOException.
 */
package com.galrirel.common.init;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * ini配置文件读取类;<BR>
 * "[name]" opens a section, "key=value" lines (trimmed) belong to it, blank lines and lines
 * starting with '#' or ';' are skipped.
 */
public class IniFileBean {

	/**
	 * Insertion order is kept, so getSections returns names in file order.
	 */
	private LinkedHashMap<String, IniSection> sections = new LinkedHashMap<String, IniSection>();

	public IniFileBean(InputStream input) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
			IniSection section = null;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					// The name is trimmed, so "[ db ]" gives "db". A repeated section name
					// replaces the earlier section in the map and drops its keys, though its
					// position stays first.
					section = new IniSection(line.substring(1, line.length() - 1).trim());
					sections.put(section.getSectionName(), section);
				} else if (section != null && line.indexOf('=') > 0) {
					int equals = line.indexOf('=');
					// The line splits at the first '=' only, so "url = a=b" gives key "url" and
					// value "a=b". A repeated key keeps the last value.
					section.values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 所有section名称，按文件顺序
	 */
	public String[] getSections() {
		return sections.keySet().toArray(new String[sections.size()]);
	}

	/**
	 * 指定名称的section，没有时返回null
	 */
	public IniSection getSection(String name) {
		return sections.get(name);
	}

	public static class IniSection {

		private String sectionName;

		private HashMap<String, String> values = new HashMap<String, String>();

		IniSection(String sectionName) {
			this.sectionName = sectionName;
		}

		public String getSectionName() {
			return sectionName;
		}

		/**
		 * 指定key的值，没有时返回null
		 */
		public String getValue(String key) {
			return values.get(key);
		}
	}
}
