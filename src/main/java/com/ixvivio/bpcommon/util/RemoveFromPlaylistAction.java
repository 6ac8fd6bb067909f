package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

/**
 * Menu action that hands the given Track to a RemoveListener supplied at construction, leaving the
 * removal itself to that listener.
 */
public final class RemoveFromPlaylistAction implements MenuAction
{
	private final RemoveListener listener;
	public final void execute(final FragmentActivity activity, final Object obj){final Track track = (Track) obj;listener.onRemove(track); }
	/**
	 * No null check is made; a null listener fails only when execute runs.
	 */
	public RemoveFromPlaylistAction(RemoveListener listener){this.listener = listener;}
	public final int getTitleRes(){return R.string.remove_from_playlist;}
}
