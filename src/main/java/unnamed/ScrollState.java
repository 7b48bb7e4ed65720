/*
 * Touch phase of the list: normal scrolling, or dragging beyond an edge.
 */
package unnamed;

enum ScrollState {
	SCROLL, OVERSCROLL
}
