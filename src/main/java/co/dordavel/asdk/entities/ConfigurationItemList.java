/*
 * Pairs a list of configuration items with paging data; both start non-null, and the list starts
 * empty.
 */
package co.dordavel.asdk.entities;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationItemList {
    public List<ConfigurationItem> Data = new ArrayList<ConfigurationItem>();
    public Paging Paging = new Paging();
}
