/*
 * Pairs a field name with a value, both set by the only constructor.
 */
package co.dordavel.asdk.entities;

public class ResponseData {
    public String Field;
    public String Value;

    public ResponseData(String field, String value) {
        Field = field;
        Value = value;
    }
}
