/*
 * Package-private bag of untyped maps, a list and a key/value pair, with no logic.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据持有类
 */
final class DataHolder {

  HashMap headers;
  HashMap params;
  ArrayList items;

  Object key;
  Object value;
}
