package MITI.bridges.json.Import.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A named field of a JSON document with the sample values seen for it. Ids grow in the order
 * fields are first met, so sorting by id gives the document order.
 */
public class JsonField {
	/**
	 * One counter shared by all fields, so ids are unique across every document parsed in the JVM,
	 * not per document.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong();

	private final long id = NEXT_ID.incrementAndGet();
	private final String name;
	private final List<String> values = new ArrayList<String>();

	public JsonField(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getValues() {
		return values;
	}

	public List<String> getValues(long count) {
		// A view of at most count values: with 3 values, count 5 gives all 3 and count 2 the first
		// 2. A negative count makes subList throw.
		return values.subList(0, (int) Math.min(count, values.size()));
	}

	public void addValue(String value) {
		values.add(value);
	}
}
