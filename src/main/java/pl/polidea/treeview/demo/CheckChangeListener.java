/*
 * Passes each check box toggle to CheckableFolderAdapter.onFolderCheckedChanged, taking the folder
 * from the button's tag, which bindView sets to the row's File before attaching this listener.
 */
package pl.polidea.treeview.demo;

import android.widget.CompoundButton;

import java.io.File;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckableFolderAdapter adapter;

    CheckChangeListener(final CheckableFolderAdapter checkableFolderAdapter) {
        adapter = checkableFolderAdapter;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final File dir = (File) buttonView.getTag();
        CheckableFolderAdapter.onFolderCheckedChanged(adapter, isChecked, dir);
    }
}
