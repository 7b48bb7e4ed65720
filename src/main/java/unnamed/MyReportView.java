package unnamed;

/**
 * The experience reports the logged-in user wrote.
 */
public class MyReportView extends UserExperienceListView {

    public MyReportView(BaseActivity2 activity, boolean waitForLoad) {
        super(activity, waitForLoad);
    }

    @Override
    protected ExperienceListRequest createRequest() {
        // Lists the user's reports with the same list view as the experience products.
        return new MyReportRequest(getContext());
    }
}
