/*
 * Plain data holder for a lesson group: id, stroke count, letters.
 */
package common.app.core.data;

import java.util.List;

public class Group {
    public int id;
    public int numStrokes;
    // The letters whose groupId is this id, ordered by id
    public List<Letter> letters;
}
