// Part of the backend replacement: the records, kept in memory, one list per kind.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Store {

	/** One record: its fields by the names the app's result classes read. */
	public static class Rec extends LinkedHashMap<String, Object> {
		public String s(String key) {
			Object v = get(key);
			return v == null ? "" : String.valueOf(v);
		}

		public int i(String key) {
			Object v = get(key);
			if (v instanceof Number) {
				return ((Number) v).intValue();
			}
			try {
				return Integer.parseInt(s(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public Rec with(String key, Object value) {
			put(key, value);
			return this;
		}

		/** A copy holding only the given fields (an answer's shape). */
		public Rec pick(String... keys) {
			Rec out = new Rec();
			for (String k : keys) {
				out.put(k, get(k));
			}
			return out;
		}
	}

	private final Map<String, List<Rec>> kinds = new ConcurrentHashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private int lastId = 1000;

	public synchronized int nextId() {
		return ++lastId;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public synchronized List<Rec> all(String kind) {
		return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/** Adds a record with a new id and the date it was added; newest first. */
	public synchronized Rec add(String kind, Rec rec) {
		rec.putIfAbsent("id", String.valueOf(nextId()));
		rec.putIfAbsent("add_date", now());
		all(kind).add(0, rec);
		return rec;
	}

	public synchronized Rec find(String kind, String id) {
		for (Rec r : all(kind)) {
			if (r.s("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	public synchronized Rec need(String kind, String id) throws BackendServer.Fail {
		Rec r = id == null ? null : find(kind, id);
		if (r == null) {
			throw new BackendServer.Fail("没有找到该信息");
		}
		return r;
	}

	public synchronized List<Rec> where(String kind, Predicate<Rec> test) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : all(kind)) {
			if (test.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	public synchronized boolean remove(String kind, Rec rec) {
		return all(kind).remove(rec);
	}
}
