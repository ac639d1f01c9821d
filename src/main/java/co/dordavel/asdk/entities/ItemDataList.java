/*
 * Stores the given list of pairs by reference, without copying it.
 */
package co.dordavel.asdk.entities;

import java.util.List;

public class ItemDataList {
    public List<ItemData> DataElements;

    public ItemDataList(List<ItemData> dataElements) {
        DataElements = dataElements;
    }
}
