/*
 * Holds one user's identity; Id is an int, but CompanyId is a string.
 */
package co.dordavel.asdk.entities;

public class User {
    public String Email;
    public String UserName;
    public String Name;
    public int Id;
    public String CompanyId;
    public String CompanyName;
    public int ProfileId;
}
