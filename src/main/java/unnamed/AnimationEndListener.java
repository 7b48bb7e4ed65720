/*
 * Callback that ScrollAnimator runs from stop, whether the scroll finished or was cut short.
 */
package unnamed;

interface AnimationEndListener {
    public void onAnimationEnd();
}
