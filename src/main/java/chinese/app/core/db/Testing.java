/*
 * Plain data holder for one Testing row: date, lesson, score, time.
 */
package chinese.app.core.db;

public class Testing {
    public int id;
    public String date;
    public int lessonId;
    public float score;
    public int time;
}
