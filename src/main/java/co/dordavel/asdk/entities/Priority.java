/*
 * Holds a priority's id and name, both kept as strings.
 */
package co.dordavel.asdk.entities;

public class Priority {
    public String id;
    public String name;
}
