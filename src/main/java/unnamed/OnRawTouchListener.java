package unnamed;

public interface OnRawTouchListener {
    /**
     * Receives the new horizontal and vertical offset after it changes.
     */
    void onOffsetChanged(float offsetX, float offsetY);
}
