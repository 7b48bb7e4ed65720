/*
 * Receives a scroll given as horizontal and vertical offsets.
 */
package unnamed;

public interface OnRawTouchListener {
    void onScroll(float offsetX, float offsetY);
}
