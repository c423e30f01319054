/*
 * Declares an empty public class with no fields or methods.
 */
package main.jent.fb.Utilities;

public class Labeler {
}
