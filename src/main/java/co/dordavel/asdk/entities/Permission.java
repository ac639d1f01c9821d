/*
 * Holds a permission; IsAllowed and IsAuditable are boxed types and may be null.
 */
package co.dordavel.asdk.entities;

public class Permission {
    public int Id;
    public String Name;
    public Integer IsAllowed;
    public Boolean IsAuditable;
}
