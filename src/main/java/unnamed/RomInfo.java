package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One phone model's ROM page: its title, the forum it links to, the actions of its "more" menu
 * and the filter groups above its ROM list. Filled by RomInfoLoader.
 */
public class RomInfo {
    /**
     * Set from TITLE on every 200 answer; empty text when the answer has none.
     */
    private String title;
    private String offlineText;
    private ForumEntry forumEntry;
    /**
     * Never replaced: RomInfoLoader clears and refills this same list on each 200 answer, so a
     * held reference stays current.
     */
    private List<MenuAction> menuActions = new ArrayList<MenuAction>();
    /**
     * Cleared and refilled in place like menuActions; groups keep the server's order.
     */
    private List<FilterGroup> filterGroups = new ArrayList<FilterGroup>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The server's message when the page could not be had; null keeps the default offline text.
     */
    public String getOfflineText() {
        return offlineText;
    }

    public void setOfflineText(String offlineText) {
        this.offlineText = offlineText;
    }

    /**
     * The model's forum; null when it has none.
     */
    public ForumEntry getForumEntry() {
        return forumEntry;
    }

    public void setForumEntry(ForumEntry forumEntry) {
        this.forumEntry = forumEntry;
    }

    public List<MenuAction> getMenuActions() {
        return menuActions;
    }

    public List<FilterGroup> getFilterGroups() {
        return filterGroups;
    }

    /**
     * A jump to the model's forum, as action JSON for ActionHandler.
     */
    public static class ForumEntry {
        private final String jumpInfo;

        public ForumEntry(String jumpInfo) {
            this.jumpInfo = jumpInfo;
        }

        public String getJumpInfo() {
            return jumpInfo;
        }
    }

    /**
     * An entry of the "more" menu: its title and its action JSON for ActionHandler.
     */
    public static class MenuAction {
        private final String title;
        private final String action;

        public MenuAction(String title, String action) {
            this.title = title;
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * A row of filter tabs: the key the choice is sent under, the row's title and its options.
     */
    public static class FilterGroup {
        private final String key;
        private final String title;
        /**
         * Options in the server's order; a group may end up with none.
         */
        private final List<FilterOption> options = new ArrayList<FilterOption>();

        public FilterGroup(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public List<FilterOption> getOptions() {
            return options;
        }
    }

    /**
     * One filter tab; a new FilterOption (id 0, no name) stands for "nothing chosen yet".
     */
    public static class FilterOption {
        private long id;
        private String name;

        /**
         * Leaves id 0 and name null, the "nothing chosen yet" value.
         */
        public FilterOption() {
        }

        public FilterOption(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
