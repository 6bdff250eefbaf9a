package app.core;

import java.util.List;

/**
 * Index checks for list views: an element index must name an existing element, a position index
 * may also be the size (the slot after the last element).
 */
public final class ListIndices {
    public static int elementIndex(List<?> list, int index) {
        if (index < 0 || index >= list.size()) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + list.size());
        }
        return index;
    }

    public static int positionIndex(List<?> list, int index) {
        if (index < 0 || index > list.size()) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + list.size());
        }
        return index;
    }
}
