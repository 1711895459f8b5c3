package app.res.player.module;

/**
 * Integer ids of the player module's layouts, pinned in res/values/public.xml.
 */
public final class LayoutIds {
    public static final int controller = 2131558500;
    public static final int player_surface = 2131558501;
}
