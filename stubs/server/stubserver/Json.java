// Stand-in for the app's backend (test/dev only): a minimal JSON writer for its answers.
package stubserver;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Serializes maps, collections, arrays, numbers, booleans and null into compact JSON text by
 * recursion. Anything else, and every map key, is written through toString as an escaped string.
 */
public final class Json {

	private Json() {
	}

	/** Map -> object (in its iteration order), List/array -> array, String -> string, Number/Boolean -> literal, null -> null. */
	public static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(o, sb);
		return sb.toString();
	}

	private static void write(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				string(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object x : (Collection<?>) o) {
				if (!first) sb.append(',');
				first = false;
				write(x, sb);
			}
			sb.append(']');
		} else if (o.getClass().isArray()) {
			sb.append('[');
			for (int i = 0; i < Array.getLength(o); i++) {
				if (i > 0) sb.append(',');
				write(Array.get(o, i), sb);
			}
			sb.append(']');
		} else {
			string(o.toString(), sb);
		}
	}

	private static void string(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		sb.append('"');
	}
}
