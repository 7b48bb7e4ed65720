/*
 * A single shared constant whose value is null.
 */
package unnamed;

public class Placeholders {
    /**
     * 空位占用
     */
    public static final Object PLACEHOLDER = null;
}
