/*
 * Accepts directories only; ScannerFolderSelectActivity uses it to list the first level of
 * subfolders under each storage root it adds.
 */
package pl.polidea.treeview.demo;

import java.io.File;
import java.io.FileFilter;

/**
 * Check if it's a directory.
 */
final class SubdirectoryFilter implements FileFilter {
    final ScannerFolderSelectActivity activity;

    SubdirectoryFilter(final ScannerFolderSelectActivity main) {
        this.activity = main;
    }

    @Override
    public final boolean accept(final File pathname) {
        return pathname.isDirectory();
    }
}
