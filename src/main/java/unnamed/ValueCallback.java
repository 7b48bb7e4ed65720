/*
 * Callback that receives a string result together with an int id.
 */
package unnamed;

public interface ValueCallback {

    public void onResult(String result, int id);
}
