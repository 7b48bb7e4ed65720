/*
 * Builds adapter views for a range of positions ahead of time through obtainView with preload
 * true, so onPageChanged is not called.
 */
package unnamed;

class PreloadRunnable implements Runnable {
    final AutoPlayAdapterView owner;
    final int start;
    final int end;
    final boolean backward;

    PreloadRunnable(AutoPlayAdapterView isRunning, int start, int end, boolean backward) {
        owner = isRunning;
        this.start = start;
        this.end = end;
        this.backward = backward;
    }

    @Override
    public void run() {
        Logger.debug("Preload from " + start + " to " + end);
        int idx = start;
        // Walks from start to end inclusive, stepping down when backward, for example 6 then 7, or
        // 4 then 3. End must be reachable from start in that direction, which preload guarantees.
        while (true) {
            owner.obtainView(idx, true);
            Logger.debug("preload index " + idx);
            if (idx == end) {
                break;
            }
            if (backward) {
                idx--;
            } else {
                idx++;
            }
        }
    }
}
