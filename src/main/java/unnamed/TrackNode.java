package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Node in the track path. next links form the current chain, and parent is the node before.
 * children holds the chains that were swapped out of next.
 */
public abstract class TrackNode {
	protected TrackNode parent;
	protected TrackNode next;
	
	protected int value;
	protected int flag;
	
	protected List children;
	
	public TrackNode(TrackNode parent, int id) {
		this.parent = parent;
		this.value = id;
		this.flag = 0;
	}
	
	public int getValue() {
		return value;
	}
	
	public Object getKey() {
		return value;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public TrackNode getNext() {
		return next;
	}
	public TrackNode getParent() {
		return parent;
	}
	
	/**
	 * Passing null detaches the current next and clears its parent link. Passing a node links it
	 * both ways.
	 */
	public void setNext(TrackNode node) {
		if (node != null) {
			node.parent = this;
			next = node;
		} else {
			if (next != null) {
				next.parent = null;
				next = null;
			}
		}
	}
	
	/**
	 * Attach node's key to children chain or find key in children.
	 * @param key
	 * @return If found this key, return true, else false.
	 */
	public boolean attachOrFind(Object key) {
		if (next.getKey().equals(key)) {
			return true;
		} else {
			TrackNode t;
			if (null != children) {
				for (int i = 0; i < children.size(); i++) {
					t = (TrackNode) children.get(i);
					if (t.getKey().equals(key)) {
						// Swaps the found chain into next and puts the displaced chain in its
						// slot.
						children.set(i, next);
						next = t;
						return true;
					}
				}
			} else {
				children = new ArrayList(5);
			}
			children.add(next);
			next = null;
			return false;
		}
	}
}
