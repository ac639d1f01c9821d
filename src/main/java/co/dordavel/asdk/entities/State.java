/*
 * Holds a state's id, name and description, plus its background and font colors.
 */
package co.dordavel.asdk.entities;

public class State {
    public int Id;
    public String BackgroundColor;
    public String FontColor;
    public String Name;
    public String Description;
}
