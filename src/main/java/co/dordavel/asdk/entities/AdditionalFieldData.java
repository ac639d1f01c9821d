/*
 * Holds one additional field value. Equality and hashing use Id alone, so two objects with the
 * same Id but a different CaseId or Value count as equal and collapse to one entry in a HashSet.
 */
package co.dordavel.asdk.entities;

import java.util.Objects;

public class AdditionalFieldData {
    public int CaseId;
    public int CaseType;
    public int Id;
    public boolean IsBasic;
    public String Value;
    public int UserId;
    public int ValueType;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdditionalFieldData)) {
            return false;
        }
        AdditionalFieldData aux = (AdditionalFieldData)obj;
        return Id == aux.Id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Id);
    }
}
