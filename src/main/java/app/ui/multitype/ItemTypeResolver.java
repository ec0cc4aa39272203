/*
 * Generic base that declares two final item-type lookups by position; as written, each call throws
 * a NullPointerException.
 */
package app.ui.multitype;

import java.util.List;

public abstract class ItemTypeResolver<T> {
    public final int getItemType(int position){
        throw null;
    }

    public final int getDefItemViewType(List<T> data, int position) {
        throw null;
    }
}
