package unnamed;

/**
 * BBS track path item node.
 * 
 */
public class TrackItemNode extends TrackNode {
	public TrackItemNode(TrackNode parent, int id) {
		super(parent, id);
	}
	
}
