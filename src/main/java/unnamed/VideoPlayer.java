package unnamed;

/**
 * A video player as handed to player listeners and kept on a banner video entry; callers only
 * hold and pass the reference along.
 */
public interface VideoPlayer {
}
