/*
 * Declares an abstract base class with no members, which Game extends.
 */
package main.jent.fb.Views;

public abstract class Scene {
}
