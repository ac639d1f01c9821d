/*
 * Holds one filter condition; LogicOperatorId starts at 1 unless reassigned.
 */
package co.dordavel.asdk.entities;

public class Criteria {
    public int ComparisonOperatorId;
    public String FieldName;
    public String Value;
    public int LogicOperatorId = 1;
}
