/*
 * Runnable that calls notifyDataSetChanged on its LoadCallback, so the call can be posted.
 */
package unnamed;

class NotifyDataSetChangedTask implements Runnable {
    final LoadCallback owner;

    NotifyDataSetChangedTask(LoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyDataSetChanged();
    }
}
