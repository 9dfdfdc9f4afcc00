/*
 * Plain data holder for a lesson's score and time, keyed by id.
 */
package chinese.app.core.db;

public class TestingResult {
    public int id;
    public int lessonId;
    public float score;
    public int time;
}
