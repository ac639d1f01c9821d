/*
 * Describes one additional field through public members that are assigned directly. ValueLookup
 * starts as an empty ComboElement and ValueLookups as an empty list, so neither is null on a fresh
 * object. IdParentField is a boxed Integer and may be null, unlike the int fields.
 */
package co.dordavel.asdk.entities;

import java.util.ArrayList;
import java.util.List;

public class AdditionalField {
    public int Id;
    public String Name;
    public int Type;
    public String MinValue;
    public String MaxValue;
    public String PatternMask;
    public int NumberOfDecimals;
    public boolean Mandatory;
    public Integer IdParentField;
    public boolean IsBasic;
    public boolean MandatoryEsp;
    public boolean EditableEsp;
    public boolean VisibleEsp;
    public String ValueField;
    public String ValueDateField;
    public String ValueIntField;
    public ComboElement ValueLookup = new ComboElement();
    public List<ComboElement> ValueLookups = new ArrayList<>();
    public boolean isValueMin = false;
}
