/*
 * Accepts directories only, so CheckableFolderAdapter lists just the subfolders of a clicked
 * folder and skips plain files.
 */
package pl.polidea.treeview.demo;

import java.io.File;
import java.io.FileFilter;

/**
 * Check if it's a directory.
 */
final class ChildDirectoryFilter implements FileFilter {
    final CheckableFolderAdapter adapter;

    ChildDirectoryFilter(final CheckableFolderAdapter checkableFolderAdapter) {
        this.adapter = checkableFolderAdapter;
    }

    @Override
    public final boolean accept(final File pathname) {
        return pathname.isDirectory();
    }
}
