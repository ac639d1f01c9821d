/*
 * Holds Expected and Real text values, which start as empty strings rather than null.
 */
package co.dordavel.asdk.entities;

public class REDate {
    public String Expected = new String();
    public String Real = new String();
}
