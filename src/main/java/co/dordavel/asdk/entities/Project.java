/*
 * Holds a project's id and name, both kept as strings.
 */
package co.dordavel.asdk.entities;

public class Project {
    public String id;
    public String name;

}
