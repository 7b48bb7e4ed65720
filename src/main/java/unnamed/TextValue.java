package unnamed;

/**
 * Mutable wrapper around one string, which starts as null.
 */
public class TextValue {
	private String value;

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
}
