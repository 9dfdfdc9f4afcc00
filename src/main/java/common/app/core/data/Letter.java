/*
 * Plain data holder for one character with pronunciation, translation and group.
 */
package common.app.core.data;

public class Letter {
    public int id;
    public int groupId;
    public String letter;
    public String pronounce;
    public String translation;
}
