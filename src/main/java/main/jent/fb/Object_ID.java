/*
 * Identifiers for kinds of game objects, including three numbered block variants.
 */
package main.jent.fb;

public enum Object_ID {
    ball,
    block,
    block_one,
    block_two,
    block_three,
    sig    
}
