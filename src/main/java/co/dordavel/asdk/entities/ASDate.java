/*
 * Holds two public text values, Attention and Solution, which start as empty strings rather than
 * null.
 */
package co.dordavel.asdk.entities;

public class ASDate {
    public String Attention = new String();
    public String Solution = new String();
}
