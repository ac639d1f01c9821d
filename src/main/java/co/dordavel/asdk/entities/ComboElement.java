/*
 * Holds an id and a text value for one choice, plus a tri-state selection flag that stays null
 * until set. getName and setName read and write Value. setId unboxes its Integer, so passing null
 * throws NullPointerException.
 */
package co.dordavel.asdk.entities;

public class ComboElement {
    public int Id;
    public String Value;
    private Boolean isSelected;

    public ComboElement() {}

    public ComboElement(int id, String value) {
        Id = id;
        Value = value;
    }

    public int getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Value;
    }

    public void setName(String name) {
        Value = name;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
