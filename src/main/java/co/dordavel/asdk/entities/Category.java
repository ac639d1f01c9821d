/*
 * Holds a category's id and name plus two boolean flags that default to false.
 */
package co.dordavel.asdk.entities;

public class Category {
    public int Id;
    public String Name;
    public boolean IsParent;
    public boolean Enabled;
}
