/*
 * Contract for items the player can address by path and id.
 */
package com.ixvivio.bpcommon.model;

public interface Playable {
	public boolean isPlayable();

	public String getPath();

	public int getId();

	public boolean isSameAs(Playable p);
}
