package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's daily sign-in record as SignRequest reads it: the run of days signed in a row, the
 * time and text shown under it, and the days of the sign-in list.
 */
public class SignInfo {
    private String dayCountText = "";
    private String timeText;
    private String description;
    /**
     * There is no setter; SignRequest adds rows in place, so a reused SignInfo keeps the days
     * already added.
     */
    private List<SignDay> signList = new ArrayList<SignDay>();

    /**
     * Never null, since the sign page measures its length to place the spans.
     */
    public String getDayCountText() {
        return dayCountText;
    }

    public void setDayCountText(String dayCountText) {
        // Null becomes empty to keep the getter's promise.
        this.dayCountText = dayCountText == null ? "" : dayCountText;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        // May be null until SignRequest sets it.
        this.timeText = timeText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<SignDay> getSignList() {
        return signList;
    }

    /**
     * One day of the sign-in list: its label and whether the user signed in on it.
     */
    public static class SignDay {
        private final String title;
        private final boolean signed;

        public SignDay(String title, boolean signed) {
            this.title = title;
            this.signed = signed;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSigned() {
            return signed;
        }
    }
}
