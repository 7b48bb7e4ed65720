package unnamed;

import java.util.List;

/**
 * An entry that holds a list of items shown under it, such as a group of forums.
 */
public interface ItemGroup<T> {
    List<T> getItems();

    int getItemCount();
}
