/*
 * Fixed, non-editable preset option that pairs a display label with a short slot number. Equality
 * and hashing cover both fields and allow a null label, so two keys match only when their slot and
 * label agree.
 */
package com.ixvivio.bpcommon.util.prefs;

/**
 * Preset key option.
 */
public final class PresetKey implements PresetItem {
	private final String label;
	public final short slot;

	public PresetKey(final String label, final short slot) {
		this.label = label;
		this.slot = slot;
	}

	@Override
	public final String getName() {
		return label;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PresetKey that = (PresetKey) o;

		if (slot != that.slot) return false;
		return label != null ? label.equals(that.label) : that.label == null;

	}

	@Override
	public final int hashCode() {
		int result = label != null ? label.hashCode() : 0;
		result = 31 * result + (int) slot;
		return result;
	}
}
