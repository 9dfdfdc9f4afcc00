package common.app.core.ui.groupletter;

/**
 * Arguments of GroupLetterFragment: int "group_id".
 */
public class GroupLetterArgs {
}
