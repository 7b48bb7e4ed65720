package unnamed;

/**
 * The products the logged-in user took part in testing.
 */
public class MyExperienceView extends UserExperienceListView {

    public MyExperienceView(BaseActivity2 activity, boolean waitForLoad) {
        super(activity, waitForLoad);
    }

    @Override
    protected ExperienceListRequest createRequest() {
        // Same list view as the other experience lists, with the request of the user's own
        // products.
        return new MyExperienceRequest(getContext());
    }
}
