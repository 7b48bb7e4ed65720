package unnamed;

/**
 * How a loaded image of type R is brought onto its target; an ImageRequest shows it at once and
 * hands none.
 */
public interface ImageTransition<R> {
}
