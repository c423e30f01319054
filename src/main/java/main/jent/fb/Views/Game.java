/*
 * Declares Game as a concrete subclass of Scene that adds no members.
 */
package main.jent.fb.Views;

public class Game extends Scene {
}
