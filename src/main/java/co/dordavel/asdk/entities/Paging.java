/*
 * Holds paging bounds, which start at Start 1, End 10, Size 0 and Count 0.
 */
package co.dordavel.asdk.entities;

public class Paging {
    public int Start = 1;
    public int End = 10;
    public int Size = 0;
    public int Count = 0;
}
