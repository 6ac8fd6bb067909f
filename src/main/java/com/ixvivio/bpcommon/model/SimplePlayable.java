/*
 * An immutable pair of path and id that reports itself as not playable; isSameAs matches another
 * Playable only when both id and path are equal.
 */
package com.ixvivio.bpcommon.model;

public final class SimplePlayable implements Playable {
	private final String path;
	private final int id;

	public SimplePlayable(String path, int id) {
		this.path = path;
		this.id = id;
	}

	@Override
	public final boolean isPlayable() {
		return false;
	}

	@Override
	public final String getPath() {
		return path;
	}

	@Override
	public final int getId() {
		return id;
	}

	@Override
	public final boolean isSameAs(Playable p) {
		return id == p.getId() && path.equals(p.getPath());
	}
}
