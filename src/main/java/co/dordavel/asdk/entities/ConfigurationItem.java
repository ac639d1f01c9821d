/*
 * Holds one configuration item with its category, brand, model and serial number.
 */
package co.dordavel.asdk.entities;

public class ConfigurationItem {
    public int CategoryId;
    public String CategoryName;
    public String Brand;
    public String Model;
    public String Serial;
    public int Id;
    public String Name;
}
