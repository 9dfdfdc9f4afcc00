package core.hanzi.writing.ui.animation;

/**
 * The marker type of WhitePaper.DrawState's constructor; it carries nothing.
 */
public class StateMarker
{
}
