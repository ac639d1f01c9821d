/*
 * Holds one file's id, name, url, size and creation text.
 */
package co.dordavel.asdk.entities;

public class FileElement {
    public int Id;
    public String Name;
    public String Url;
    public int Size;
    public String Created;
}
