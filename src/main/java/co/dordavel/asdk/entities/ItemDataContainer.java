/*
 * Collects field and value pairs in insertion order. flush returns them as a new Object array
 * snapshot, while getData hands out the live list itself.
 */
package co.dordavel.asdk.entities;

import java.util.ArrayList;
import java.util.List;

public class ItemDataContainer {

    private List<ItemData> data;

    public ItemDataContainer() {
        data = new ArrayList<ItemData>() {};
    }

    public void add(String field, String value) {
        data.add(new ItemData(field, value));
    }

    public Object flush() {
        return data.toArray();
    }

    public List<ItemData> getData() {
        return data;
    }
}
