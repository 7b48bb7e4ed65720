/*
 * Callback for request progress: onStart at the beginning, then onResult with the status code and
 * output values.
 */
package unnamed;

public interface RequestListener {
    void onStart();

    void onResult(int statusCode, Object... output);
}
