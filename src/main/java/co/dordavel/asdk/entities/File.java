/*
 * Declares an empty type with no fields or methods.
 */
package co.dordavel.asdk.entities;

public class File {
}
