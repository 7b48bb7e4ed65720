package unnamed;

/**
 * Hides the soft keyboard; mode 2 is SOFT_INPUT_STATE_HIDDEN.
 */
class SoftInputRunnable
    implements Runnable
{

    final SearchHistoryAdapter adapter;

    SoftInputRunnable(SearchHistoryAdapter searchhistoryadapter)
    {
        adapter = searchhistoryadapter;
    }

    @Override
    public void run()
    {
        adapter.activity.getWindow().setSoftInputMode(2);
    }
}
