/*
 * Pairs a list of items with paging data; both start non-null.
 */
package co.dordavel.asdk.entities;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    public List<Item> Data = new ArrayList<Item>();
    public Paging Paging = new Paging();
}
