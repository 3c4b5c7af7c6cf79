/*
 * Stand-in for the app's evidence server (stubs/server), not part of the app: a small JSON reader
 * and writer, since the JDK has none. Objects read as LinkedHashMap, arrays as ArrayList, numbers
 * as Long or Double. The writer escapes "/" and every non-ASCII character, so what it writes is
 * pure ASCII, as the app's replies must be.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length()) throw p.err("trailing text");
		return v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		Object v = parse(text);
		if (!(v instanceof Map)) throw new IllegalArgumentException("not a JSON object");
		return (Map<String, Object>) v;
	}

	private IllegalArgumentException err(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + i);
	}

	private void ws() {
		while (i < s.length() && s.charAt(i) <= ' ') i++;
	}

	private Object value() {
		ws();
		if (i >= s.length()) throw err("end of text");
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			ws();
			if (s.charAt(i) == '}') { i++; return m; }
			while (true) {
				ws();
				if (s.charAt(i) != '"') throw err("key expected");
				String k = string();
				ws();
				if (s.charAt(i++) != ':') throw err("':' expected");
				m.put(k, value());
				ws();
				char d = s.charAt(i++);
				if (d == '}') return m;
				if (d != ',') throw err("',' or '}' expected");
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			ws();
			if (s.charAt(i) == ']') { i++; return l; }
			while (true) {
				l.add(value());
				ws();
				char d = s.charAt(i++);
				if (d == ']') return l;
				if (d != ',') throw err("',' or ']' expected");
			}
		}
		if (c == '"') return string();
		if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
		if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
		if (s.startsWith("null", i)) { i += 4; return null; }
		int st = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(st, i);
		if (n.isEmpty()) throw err("value expected");
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) return Long.valueOf(n);
		return Double.valueOf(n);
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		i++;
		while (true) {
			char c = s.charAt(i++);
			if (c == '"') return b.toString();
			if (c != '\\') { b.append(c); continue; }
			char e = s.charAt(i++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
			default: b.append(e); // \" \\ \/
			}
		}
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first) b.append(',');
				first = false;
				writeString(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first) b.append(',');
				first = false;
				write(b, o);
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			writeString(b, v.toString());
		}
	}

	private static void writeString(StringBuilder b, String s) {
		b.append('"');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '"' || c == '\\' || c == '/') b.append('\\').append(c);
			else if (c == '\n') b.append("\\n");
			else if (c == '\r') b.append("\\r");
			else if (c == '\t') b.append("\\t");
			else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		b.append('"');
	}

	// ---- lenient accessors: the app leaves out keys whose value is null ----

	/** The value as text: "" when missing or null, numbers without a fraction as integers. */
	static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		if (v == null) return "";
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
		return v.toString();
	}

	static long num(Map<String, Object> m, String k, long def) {
		Object v = m.get(k);
		if (v instanceof Number) return ((Number) v).longValue();
		try {
			return Long.parseLong(str(m, k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The objects of the named array; a missing array gives an empty list. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String k) {
		Object v = m.get(k);
		if (!(v instanceof List)) return Collections.emptyList();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : (List<Object>) v) {
			if (o instanceof Map) out.add((Map<String, Object>) o);
		}
		return out;
	}

	/** The first object of the named array, or an empty object. */
	static Map<String, Object> first(Map<String, Object> m, String k) {
		List<Map<String, Object>> l = list(m, k);
		return l.isEmpty() ? new LinkedHashMap<String, Object>() : l.get(0);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}
}
