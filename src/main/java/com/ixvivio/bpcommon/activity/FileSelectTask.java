/*
 * Loads one folder's matching files for FileSelectActivity and animates the list between folders.
 * onPreExecute fades the old list out, scanFiles runs in the background to resolve the path and
 * collect files, and onPostExecute swaps in the new items, restores or records the scroll position
 * and stores the new current path. Direction comes from the activity's currentPath: when it
 * contains the new path the move counts as going back up, otherwise as going forward, and
 * pathHistory works as a stack of first-visible positions pushed going forward and popped going
 * back.
 */
package com.ixvivio.bpcommon.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.adapter.BaseSongAdapter;
import com.ixvivio.bpcommon.util.MusicFolders;

import java.util.ArrayList;
import java.util.List;

final class FileSelectTask extends AsyncTask {

    final FileSelectActivity activity;

	@Override
	protected final Object doInBackground(Object[] params)
	{
        return this.scanFiles();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		// Any NullPointerException in this block ends the update silently, so the steps after the
		// failing one, including storing currentPath, are skipped.
		try 
		{
			if (this.activity.adapter == null) 
			{
				this.activity.adapter = new BaseSongAdapter(this.activity, new ArrayList(0), false, true);
				this.activity.fileList.setAdapter(this.activity.adapter);
			}


			// A null list, which also results when scanning threw, is treated the same as an empty
			// folder.
			if (this.files == null || this.files.isEmpty()) 
			{
				this.activity.infoText.setVisibility(View.VISIBLE);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
				set.addAnimation(new ScaleAnimation(0.95f, 1f, 0.95f, 1f, 
						(this.activity.infoText.getWidth()/2), (this.activity.infoText.getHeight()/2)));
				set.setDuration(200);
				set.setInterpolator(new DecelerateInterpolator());
				this.activity.infoText.startAnimation(set);
			}
			else
			{
				this.activity.infoText.setVisibility(View.GONE);
			}
			
			if (this.activity.loadingProgress != null && this.activity.loadingProgress.getVisibility() == View.VISIBLE) 
			{
				this.activity.loadingProgress.startAnimation(AnimationUtils.loadAnimation(this.activity, R.dimen.abc_edit_text_inset_bottom_material));
				this.activity.loadingProgress.setVisibility(View.GONE);
			}
			
			// The check uses the old currentPath, which is only updated at the end; going from
			// /sdcard/Music/Rock to /sdcard/Music matches and restores the saved scroll position,
			// while going from /sdcard/Music to /sdcard/Music/Rock does not and pushes the current
			// one.
			if (this.activity.currentPath != null && this.activity.currentPath.contains(this.path)) 
			{
				this.activity.adapter.setItems(this.files);
				if (!this.activity.pathHistory.isEmpty())
				{
					Integer index = (Integer) this.activity.pathHistory.remove(this.activity.pathHistory.size() - 1);
					if (index != null) 
					{
						try {
							this.activity.fileList.setSelection(index);
						} catch (Exception e) {
						}
					}
				}
				else
				{
					this.activity.fileList.setSelection(0);
				}
				
				if (this.activity.fileList.getVisibility() != View.VISIBLE) 
				{
					this.activity.fileList.setVisibility(View.VISIBLE);
				}
				
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
				// Going back, the new list shrinks in from 105% to full size, after the old one
				// shrank out to 95% in onPreExecute.
				set.addAnimation(new ScaleAnimation(1.05f, 1f, 1.05f, 1f, 
						(this.activity.fileList.getWidth()/2), (this.activity.fileList.getHeight()/2)));
				set.setDuration(200);
				set.setInterpolator(new DecelerateInterpolator());
				this.activity.fileList.startAnimation(set);
			}
			else
			{
				//Forward in file tree
				this.activity.pathHistory.add(this.activity.fileList.getFirstVisiblePosition());
				this.activity.adapter.setItems(this.files);
				
				this.activity.fileList.setSelection(0);
				if (this.activity.fileList.getVisibility() != View.VISIBLE) 
				{
					this.activity.fileList.setVisibility(View.VISIBLE);
				}

				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
				set.addAnimation(new ScaleAnimation(0.95f, 1f, 0.95f, 1f, 
						(this.activity.fileList.getWidth()/2), (this.activity.fileList.getHeight()/2)));
				set.setDuration(200);
				set.setInterpolator(new DecelerateInterpolator());
				this.activity.fileList.startAnimation(set);
			}

			this.activity.currentFolderText.setText(this.path);
			// currentPath is written last so the direction test above still compares against the
			// previous folder.
			this.activity.currentPath = this.path;
		} 
		catch (NullPointerException e) 
		{
		}
	}



	private List files;
	private String path;
	


	public FileSelectTask(FileSelectActivity activity, String path) {
		super();
		this.activity = activity;
		this.path = path;
	}



	@Override
	protected final void onPreExecute()
	{
		// On the first load there is no current path and no fade-out; otherwise the old list fades
		// over 300 ms, growing to 105% when moving forward and shrinking to 95% when going back.
		if (this.activity.currentPath != null) 
		{
			if (!this.activity.currentPath.contains(this.path)) 
			{
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
				set.addAnimation(new ScaleAnimation(1f, 1.05f, 1f, 1.05f, 
						(this.activity.fileList.getWidth()/2), (this.activity.fileList.getHeight()/2)));
				set.setDuration(300);
				set.setInterpolator(new DecelerateInterpolator());
				set.setAnimationListener(new FadeOutLoadListener(this));
				this.activity.fileList.startAnimation(set);
			}
			else
			{
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
				set.addAnimation(new ScaleAnimation(1f, 0.95f, 1f, 0.95f, 
						(this.activity.fileList.getWidth()/2), (this.activity.fileList.getHeight()/2)));
				set.setDuration(300);
				set.setInterpolator(new DecelerateInterpolator());
				set.setAnimationListener(new FadeOutLoadListener(this));
				this.activity.fileList.startAnimation(set);
			}
		}
		
		super.onPreExecute();
	}
	

	private Void scanFiles()
	{
		try 
		{
			// A null path falls back to the default music folder, then to the system root
			// directory, and the resolved path is kept for onPostExecute.
			if (this.path == null) 
			{
				this.path = MusicFolders.getDefaultMusicFolder(this.activity);
				if (this.path == null) 
				{
					this.path = Environment.getRootDirectory().getPath();
				}
			}
			
			this.files = MusicFolders.scanFoldersByExtension(this.path, this.activity, this.activity.extensions);
		} 
		catch (Exception e) 
		{
			//Trouble reading filesystem
		}
		return null;
	}
}
