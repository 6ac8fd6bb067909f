/*
 * Holds one ready-made MenuAction per menu entry as static final constants, built once when the
 * class is first loaded. A menu picks a constant, shows the string from getTitleRes, and later
 * calls execute with the activity and the selected item as state. Each action decides how to read
 * that state. The Track actions shown here cast it straight to Track, so passing any other type
 * throws ClassCastException.
 */
package com.ixvivio.bpcommon.util;

/**
 * Registry for generic menu actions used throughout the app.
 */
public final class MenuActionRegistry {

    // generic actions
    public static final MenuAction playAction = new PlayAction3();
    /**
     * The same instance is shared by every menu that reads this field, so an implementation must
     * not keep per-call state in fields.
     */
    public static final MenuAction playNextAction2 = new PlayNextAction2();
    public static final MenuAction queueSongAction = new QueueSongAction();
    public static final MenuAction addSongToPlaylistAction = new AddSongToPlaylistAction();
    public static final MenuAction editSongAction = new EditSongAction();
    public static final MenuAction deleteSongAction = new DeleteSongAction();
    public static final MenuAction shareSongAction = new ShareSongAction();
    public static final MenuAction useAsRingtoneAction = new UseAsRingtoneAction();
    public static final MenuAction useAsNotificationAction = new UseAsNotificationAction();
    /**
     * Expects a Track as state and hands it to PlaylistUtils.removeFavorite. RemoveFavoriteAction
     * has no fields, so sharing the instance carries nothing between calls.
     */
    public static final MenuAction removeFavoriteAction = new RemoveFavoriteAction();
    public static final MenuAction addFavoriteAction = new AddFavoriteAction();
    /**
     * Expects a Track as state. It saves the queue state, puts the track at the front, starts
     * playback, and then opens Now Playing if that is enabled.
     */
    public static final MenuAction playSingleTrackAction = new PlaySingleTrackAction();
    public static final MenuAction viewTagAction = new ViewTagAction();
    public static final MenuAction playNextAction = new PlayNextAction();
    public static final MenuAction playItemAction = new PlayAction();
    /**
     * This is a different class from addFavoriteAction. Swapping one field for the other changes
     * which execute runs.
     */
    public static final MenuAction addToFavoritesAction = new AddToFavoritesAction();
    public static final MenuAction queueAction = new QueueAction();
    public static final MenuAction addToPlaylistAction = new AddToPlaylistAction();
    public static final MenuAction showArtistAction = new ShowArtistAction();
    public static final MenuAction editTrackAction = new EditTrackAction();
    public static final MenuAction deleteTrackAction = new DeleteTrackAction();
    public static final MenuAction queueTrackAction = new QueueTrackAction();
    public static final MenuAction showAlbumCoverAction = new ShowAlbumCoverAction();
    public static final MenuAction addToPlaylistAction2 = new AddToPlaylistAction2();
    public static final MenuAction editItemAction = new EditItemAction();
    public static final MenuAction addArtistToBlacklistAction = new AddArtistToBlacklistAction();
    public static final MenuAction deleteItemAction = new DeleteItemAction();
    public static final MenuAction setAsAlbumCoverAction = new SetAsAlbumCoverAction();
    public static final MenuAction setAsArtistImageAction = new SetAsArtistImageAction();
    public static final MenuAction downloadAlbumCoverAction = new DownloadAlbumCoverAction();
    public static final MenuAction setAlbumCoverManuallyAction = new SetAlbumCoverManuallyAction();
    public static final MenuAction addSongToBlacklistAction = new AddSongToBlacklistAction();
    public static final MenuAction addTrackToBlacklistAction = new AddTrackToBlacklistAction();
    public static final MenuAction showTrackInfoAction = new ShowTrackInfoAction();
    public static final MenuAction downloadTrackCoverAction = new DownloadTrackCoverAction();
    public static final MenuAction setTrackCoverManuallyAction = new SetTrackCoverManuallyAction();
    public static final MenuAction playNextTrackAction = new PlayNextTrackAction();
    public static final MenuAction playAction2 = new PlayAction2();
    public static final MenuAction addToFavoritesAction2 = new AddToFavoritesAction2();
    public static final MenuAction setArtistImageManuallyAction = new SetArtistImageManuallyAction();
    /**
     * From here on the constants use upper-case names, but they are created and shared the same
     * way as the fields above.
     */
    public static final MenuAction TRACK_SEARCH_LYRICS = new SearchLyricsAction();
    public static final MenuAction TRACK_SEARCH_WEB = new SearchWebAction();
    public static final MenuAction ALBUM_SHUFFLE = new ShuffleAlbumAction();
    public static final MenuAction ARTIST_SHUFFLE = new ShuffleArtistAction();
    public static final MenuAction ARTIST_INFO = new ArtistInfoAction();

}
