/*
 * Declares a public class that has no fields or methods.
 */
package co.dordavel.asdk.data.control;

public class ArticleTypeController {
}
