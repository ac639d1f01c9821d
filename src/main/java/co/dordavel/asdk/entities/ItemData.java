/*
 * Pairs a field name with a value; the empty constructor leaves both null.
 */
package co.dordavel.asdk.entities;

public class ItemData {
    public String Field;
    public String Value;

    public ItemData() {

    }

    public ItemData(String field, String value) {
        Field = field;
        Value = value;
    }
}
