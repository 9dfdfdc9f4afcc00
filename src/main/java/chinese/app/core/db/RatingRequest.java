/*
 * Plain data holder for a rating request: id, date, type and result.
 */
package chinese.app.core.db;

public class RatingRequest {
    public int id;
    public String date;
    public int type;
    public int result;
}
