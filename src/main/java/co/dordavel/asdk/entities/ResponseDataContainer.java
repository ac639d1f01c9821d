/*
 * Collects field and value pairs, dropping any pair whose value is null. flush returns the pairs
 * that were kept, in insertion order, as an Object array.
 */
package co.dordavel.asdk.entities;

import java.util.ArrayList;
import java.util.List;

public class ResponseDataContainer {

    private List<ResponseData> data;

    public ResponseDataContainer() {
        data = new ArrayList<ResponseData>() {};
    }

    public void add(String field, String value) {
        if (value != null) {
            data.add(new ResponseData(field, value));
        }
    }

    public Object flush() {
        return data.toArray();
    }
}
