/*
 * Holds one note's id, text, creation text, action type and author.
 */
package co.dordavel.asdk.entities;

public class Note {
    public int Id;
    public String Description;
    public String CreationDate;
    public int ActionType;
    public String AuthorName;
    public boolean IsPrivate;
}
