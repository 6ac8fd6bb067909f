/*
 * Shows the MediaCategory entries of a ListIndex as grid cells, each with a title and an image
 * requested by that title. The constructor takes the rows, the letters and both section maps from
 * the index, or sets all four to empty when the index or its sections are missing. The
 * SectionIndexer calls read those maps, and getView builds each cell once and rebinds it on reuse.
 * getSelectedItems and getCategoryAt only forward to getCheckedItems and getCategory, so
 * subclasses override the non-final pair.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.blackplayer.util.view.GridTextView;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ImageLoader;
import com.ixvivio.bpcommon.util.ListIndex;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

/**
 * Grid of categories (artists) with their images and letter sections. Every cell is tagged with
 * a GridViewHolder.
 */
public class BaseGridAdapter extends BaseAdapter implements SectionIndexer {

	/** Never null: a missing index gives an empty array. */
	public MediaCategory[] artists;
	/**
	 * Public and replaced only by the constructor, so code that swaps them must keep the four
	 * arrays consistent with each other.
	 */
	public Object[] sections;
	/**
	 * SparseIntArray.get returns 0 for a missing key, so any unmapped section scrolls to the first
	 * cell.
	 */
	public SparseIntArray sectionPositions; // From section to position
	public SparseIntArray positionSections; // From position to section
	/** The grid size the adapter was made for; above 2 the titles are compact. */
	public int gridSize;

	/**
	 * Set once in the constructor and used to inflate every cell.
	 */
	protected Context context;
	protected LayoutInflater inflater;
	private Typeface typeface;
	/**
	 * Created in the constructor, unlike the lazy loaders of the list adapters, and shared by all
	 * cells.
	 */
	private ImageLoader imageLoader;

	public BaseGridAdapter(Context context, @Nullable ListIndex index, int gridSize) {
		this.context = context;
		this.gridSize = gridSize;
		inflater = LayoutInflater.from(context);
		typeface = Typefaces.getRegularTypeface(context);
		imageLoader = new ImageLoader(context, IconCache.getSmallIcon(context), false);
		// Falls back to empty arrays and maps, so getCount and every lookup work without null
		// checks.
		if (index != null && index.sections != null) {
			artists = index.sections;
			// When the index has rows but no letters, the grid still shows but fast scrolling has
			// no sections.
			sections = index.items != null ? index.items : new Object[0];
			sectionPositions = index.positionIndex;
			positionSections = index.idIndex;
		} else {
			artists = new MediaCategory[0];
			sections = new Object[0];
			sectionPositions = new SparseIntArray(0);
			positionSections = new SparseIntArray(0);
		}
	}

	/**
	 * Always null; the selectable subclass keeps the checked positions.
	 */
	@Nullable
	public SparseBooleanArray getCheckedItems() {
		// The selectable subclass overrides this. getSelectedItems reaches the override through
		// this call.
		return null;
	}

	@Nullable
	public final SparseBooleanArray getSelectedItems() {
		// Final, so any change to selection goes through getCheckedItems.
		return getCheckedItems();
	}

	/** The category at position, or null past the end. */
	@Nullable
	public final MediaCategory getCategory(int position) {
		// Only the upper bound is checked, so a position past the end gives null.
		return position < artists.length ? artists[position] : null;
	}

	@Nullable
	public final MediaCategory getCategoryAt(int position) {
		return getCategory(position);
	}

	@Override
	public int getCount() {
		return artists.length;
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Example: with no index, the map is empty and every section returns position 0.
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return positionSections.get(position);
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		// The tag is cast without a type check. This relies on every recycled cell having been
		// made here with a GridViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_grid_medium, null);
			holder = new GridViewHolder();
			holder.titleView = (GridTextView) convertView.findViewById(R.id.tv_grid_title);
			holder.artView = (CachedImageView) convertView.findViewById(R.id.img_grid_art);
			holder.titleView.setTypeface(typeface);
			// Example: a gridSize of 3 sets the title to size 12, while a gridSize of 2 keeps the
			// size from the layout.
			if (gridSize > 2)
				holder.titleView.setTextSize(12);
			// The same title strip the selectable subclass restores on unchecked cells.
			if (AppUtils.hasKitKat)
				holder.titleView.setBackgroundResource(R.drawable.selector_genre_gradient);
			else
				holder.titleView.setBackgroundColor(0x770099CC);
			// The holder is stored on the cell so that later binds skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		// Indexed without a bounds check, so position must be below getCount.
		MediaCategory category = artists[position];
		if (category != null) {
			holder.titleView.setText(category.title);
			if (holder.loader != null)
				holder.loader.cancel();
			// Cancelling the previous request first keeps a recycled cell from keeping the image
			// of the category it showed before.
			holder.loader = imageLoader.load(category.title, holder.artView, true);
		}
		return convertView;
	}
}
