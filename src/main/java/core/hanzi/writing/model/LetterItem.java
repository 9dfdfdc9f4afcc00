/*
 * Points one stroke of a letter at its resource by name.
 */
package core.hanzi.writing.model;

public class LetterItem {
    // Name of the string resource holding the stroke's outline ("m" + it: its median)
    public String resourceName;
}
