package unnamed;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * BBS track path jobs...
 *
 */
public class TrackPath {
	
	/**
	 * Group ids have zero low 16 bits. Item ids carry a nonzero low part under their group's high
	 * bits.
	 */
	private static final int FIRST_ID			= 0x10000;
	private static final int MASK_GROUP			= 0xFFFF0000;
	
	private static TrackNode head;
	private static TrackNode tail;
	
	private static StringBuilder pathBuilder;
	private static String cachedPath;
	
	/**
	 * When set, the next push is handled specially: a group id cuts the path back to that group,
	 * and id 0 is dropped. The flag is cleared after that one push.
	 */
	private static boolean dirty;
	
	private static Object lock = new Object();
	
	/**
	 * Reset static path and track path.
	 */
	public static void reset() {
		synchronized (lock) {
			// The head is a sentinel group and is never part of the built path. reset must run
			// before any other call, or head and pathBuilder are null.
			head = new TrackGroupNode(null, FIRST_ID);
			tail = head;
			
			if (null == pathBuilder) {
				pathBuilder = new StringBuilder();
			} else {
				pathBuilder.delete(0, pathBuilder.length());
			}
			cachedPath = null;
			dirty = false;
		}
	}
	
	/**
	 * Concat path to string split with commas.
	 * @return
	 */
	public static String getPath() {
		// The cached string is rebuilt only after a change has nulled it.
		synchronized (lock) {
			if (null == cachedPath) {
				cachedPath = buildPath();
				onPathBuilt();
			}
			return cachedPath;
		}
	}
	
	private static void onPathBuilt() {
	}
	
	/**
	 * Joins the node values after the head with commas, for example "1048576,1048577". With no
	 * nodes after the head it returns "".
	 */
	private static String buildPath() {
		TrackNode p = head.getNext();
		if (null == p) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(p.getValue());
			while (null != p.getNext()) {
				p = p.getNext();
				builder.append(',').append(p.getValue());
			}
			return builder.toString();
		}
	}
	
	public static void push(int id) {
		pushOrRemove(id, true);
	}

	/**
	 * Appends an action id to the path and reports the action as a statistics event under its
	 * readable name.
	 * @return the path with the action appended, for requests that carry it
	 */
	public static String onEvent(Context context, int id) {
		push(id);
		StatService.onEvent(context, String.valueOf(id), describe(id));
		return getPath();
	}

	/**
	 * Id 0 is never appended. It only consumes a pending dirty state or logs a warning.
	 */
	private static void pushOrRemove(int id, boolean popBeforeAppend) {
		synchronized (lock) {
			if (dirty) {
				if (0 != id) {
					if (isGroupId(id)) {
						// Reset tail to the first walk group node.
						TrackNode t = tail, c = tail;
						// Walks from the tail toward the head. On a matching group, it cuts the
						// chain after the group node seen just before it.
						while (head != t) {
							if (t instanceof TrackGroupNode) {
								if (t.getValue() == id) {
									c.setNext(null);
									tail = c;
									break;
								} else {
									c = t.getParent();
								}
							}
							t = t.getParent();
						}
					} else {
						append(createNode(id), popBeforeAppend);
					}
				}
				dirty = false;
			} else {
				if (0 != id) {
					append(createNode(id), popBeforeAppend);
				} else {
					Logger.warn("path->Append " + describe(id) + " ignored.");
				}
			}
		}
	}
	private static boolean isGroupId(int id) {
		// True when id has no bits outside the high 16. For example, 0x100000 is a group and
		// 0x100001 is an item. Id 0 also counts as a group.
		return (id | MASK_GROUP) == MASK_GROUP;
	}
	
	private static TrackNode createNode(int id) {
		TrackNode node = isGroupId(id) ? new TrackGroupNode(null, id) : new TrackItemNode(null, id);
		node.setFlag(groupOf(id));
		return node;
	}
	/**
	 * Returns 1 for the four top-level tab groups and -1 for every other id. replaceOrPush uses
	 * this to pick nodes it may replace.
	 */
	private static int groupOf(int id) {
		// Only these top-level ids share a group; all others have none.
		switch(id) {
		case 1048576:
		case 2097152:
		case 3145728:
		case 4194304:
			return 1;
		default:
			return -1;
		}
	}

	private static void append(TrackNode node, boolean popBeforeAppend) {
		if (node instanceof TrackItemNode) {
			// A new item replaces a trailing item rather than stacking after it, when
			// popBeforeAppend is set.
			if (tail instanceof TrackItemNode && popBeforeAppend) {
				pop();
			}
		} else if (node instanceof TrackGroupNode) {
			TrackNode p = tail;
			while (head != p) {
				if (!(p instanceof TrackGroupNode)) {
					p = p.getParent();
				} else {
					break;
				}
			}
			// Already in this group, nothing to append.
			if (p.getValue() == node.getValue()) {
				return;
			}
		}
		tail.setNext(node);
		tail = node;
		
		// pathBuilder only ever grows here. pop and replaceOrPush do not trim it, so it can differ
		// from getPath.
		if (0 != pathBuilder.length()) {
			pathBuilder.append(',');
		}
		pathBuilder.append(node.getValue());
		cachedPath = null;
	}
	/**
	 * Cuts everything after the nearest group node at or above the tail. Returns false, with
	 * nothing changed, when only the head remains.
	 */
	public static boolean pop() {
		synchronized (lock) {
			TrackNode p = tail;
			while (head != p) {
				if (!(p instanceof TrackGroupNode)) {
					p = p.getParent();
				} else {
					p.setNext(null);
					tail = p;
					cachedPath = null;
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Replace the node of the same group in the path, else push id into path.
	 * @param id
	 * @return False only if the path was cut back for id 0, else true.
	 */
	public static boolean replaceOrPush(int id) {
		boolean pushed = true;
		int group = groupOf(id);
		// 检查path是否存在同一个group的操作
		synchronized (lock) {
			if (-1 != group) {
				for (TrackNode p = tail; head != p; p = p.getParent()) {
					if (groupOf(p.getValue()) == group) {
						TrackNode parentNode = p.getParent();
						if (!parentNode.attachOrFind(Integer.valueOf(id))) {
							if (0 == id) {
								parentNode.setNext(null);
								tail = parentNode;
								cachedPath = null;
								return false;
							}
							tail = createNode(id);
							parentNode.setNext(tail);
						} else {
							// found.
							for (tail = parentNode; null != tail.getNext(); tail = tail.getNext()) {
							}
						}
						cachedPath = null;
						return pushed;
					}
				}
				push(id);
				return pushed;
			}
			push(id);
			return pushed;
		}
	}
	
	/**
	 * Get readable name for id.
	 * @param id
	 * @return
	 */
	public static String describe(int id) {
		String des;
		switch (id) {
		case 0:				des = "X";				break;
		case 65536:			des = "?";				break;
		case 131072:		des = "登录";			break;
		case 196609:		des = "点击通知栏推送";	break;
		case 262144:		des = "外部访问";		break;
		case 1048576:		des = "精品";			break;
		case 1048577:		des = "点击精品列表";	break;
		case 1048578:		des = "点击精品列表关注按钮";	break;
		case 1048579:		des = "点击精品加载失败刷新按钮";	break;
		case 1048580:		des = "点击推荐位";	break;
		case 2097152:		des = "排行";			break;
		case 2097153:		des = "点击排行列表";	break;
		case 2097154:		des = "点击排行列表关注按钮";	break;
		case 2097155:		des = "点击排行加载失败刷新按钮";	break;
		case 3145728:		des = "分类";	break;
		case 3145729:		des = "点击分类列表";	break;
		case 3145730:		des = "点击分类列表更多按钮 ";	break;
		case 4194304:		des = "更多";		break;
		case 4194305:		des = "点击更多反馈按钮";		break;
		case 4194306:		des = "点击查检更新按钮";		break;
		case 5242880:		des = "搜索";		break;
		case 5242881:		des = "点击搜索按钮";	break;
		case 5242882:		des = "点击热词 ";			break;
		
		case 5308416:		des = "搜索结果";		break;
		case 5308417:		des = "点击搜索结果列表";	break;
		case 5308418:		des = "点击搜索结果中关注按钮";	break;
		case 5308419:		des = "点击搜索结果刷新按钮";	break;

		case 6291456:		des = "反馈";		break;
		case 6291457:		des = "点击反馈中提交按钮";	break;

		case 7340032:		des = "专题详情";		break;
		case 7340033:		des = "点击专题详情列表";	break;
		case 7340034:		des = "点击专题详情中关注按钮";	break;
		case 7340035:		des = "点击专题详情刷新按钮";	break;

		case 8388608:		des = "分类详情";		break;
		case 8388609:		des = "点击分类详情列表";	break;
		case 8388610:		des = "点击分类详情中关注按钮";	break;
		case 8388611:		des = "点击分类详情刷新按钮";	break;
		
		case 9437184:		des = "详情";		break;
		case 9437185:		des = "点击详情中关注按钮";	break;
		case 10485760:		des = "点击ActionBar搜索按钮";	break;

		default:		des = "UNDEFINED = " + id;	break;
		}
		return des;
	}
}
