/*
 * Plain data holder tying a Testing row id to one letter's score.
 */
package chinese.app.core.db;

public class TestingDetail {
    public int id;
    public int testingId;
    public int letterId;
    public int testType;
    public int scorePercent;
    public int time;
}
