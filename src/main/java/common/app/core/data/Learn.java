/*
 * Plain data holder recording a date with a lesson and letter id.
 */
package common.app.core.data;

public class Learn {
    public int id;
    public String date;
    public int lessonId;
    public int letterId;
}
