package co.quaretro.nearbox.dialog;

/**
 * Holder of one long value, persisted as JSON by Persister under the concrete class name, so each
 * subclass is stored separately.
 */
public class LongGetter {

	/**
	 * No setter: a different value needs a new instance.
	 */
	private long longValue;

	public LongGetter(long longValue) {
		this.longValue = longValue;
	}

	public long getLongValue() {
		return longValue;
	}

}
