package unnamed;

/**
 * Which ad platform ("BAIDU", "GDT") serves an ad position (alvator ad SDK).
 */
public class AdStrategy {

    /**
     * Kept as given; the name is not checked.
     */
    private final String platform;

    public AdStrategy(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
