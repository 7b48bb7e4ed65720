package unnamed;

/**
 * Marks a group in the path. Pops and cuts stop at group nodes.
 */
public class TrackGroupNode extends TrackNode {

	public TrackGroupNode(TrackNode parent, int id) {
		super(parent, id);
	}

}
