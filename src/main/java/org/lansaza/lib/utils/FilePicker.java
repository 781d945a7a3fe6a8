/*
 * Browses the file system in a list dialog, starting at external storage. Tapping a directory
 * relists the same dialog, and tapping a file hands it to the callback and dismisses the dialog.
 * currentDir, currentFiles and showParentEntry are shared by listCurrentFiles, getItemNames and
 * onSelection. When a "..." row is shown, list positions are shifted by one, so getItemNames and
 * onSelection must apply the same offset.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilePicker implements MaterialDialog.ListCallback {

    private final FilenameFilter filter;
    private final FileSelectCallback callback;

    private File currentDir;
    private File[] currentFiles;
    /**
     * When true, row 0 is the "..." entry and file rows start at 1. It becomes false only after
     * moving up to a directory with no parent.
     */
    private boolean showParentEntry = true;

    public interface FileSelectCallback {
        void onFileSelection(File selection);
    }

    public FilePicker(FileSelectCallback callback, FilenameFilter filter) {
        this.callback = callback;
        this.filter = filter;
        this.currentDir = Environment.getExternalStorageDirectory();
        // The first listing is made here, so show can build items immediately.
        this.currentFiles = listCurrentFiles();
    }

    public void show(Context ctx) {
        // autoDismiss(false) keeps the dialog open after an item tap, so onSelection can swap its
        // title and items in place. The cancel button therefore dismisses explicitly.
        new MaterialDialog.Builder(ctx)
                .title(currentDir.getAbsolutePath())
                .items(getItemNames())
                .itemsCallback(this)
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .build()
                .show();

    }

    private String[] getItemNames() {
        int extra = showParentEntry ? 1 : 0;
        // Example: three files with the parent entry shown give four names, "..." at 0 and the
        // files at 1 to 3.
        String[] array = new String[currentFiles.length + extra];
        if (showParentEntry) {
            array[0] = "...";
        }
        for (int i = 0; i < currentFiles.length; i++) {
            array[showParentEntry ? i + 1 : i] = currentFiles[i].getName();
        }
        return array;
    }

    private File[] listCurrentFiles() {
        File[] files = currentDir.listFiles();
        List<File> filtered = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                // Names starting with "." are skipped. Directories are kept regardless of the
                // filter, and plain files only if the filter accepts them.
                if (!f.getName().startsWith(".") || f.getName().equals("..")) {
                    if (f.isDirectory()) {
                        filtered.add(f);
                    } else if (filter.accept(currentDir, f.getName())) {
                        filtered.add(f);
                    }
                }
            }
        }
        Collections.sort(filtered, new FileSorter());
        return filtered.toArray(new File[filtered.size()]);
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        if (showParentEntry && which == 0) {
            // Parent
            currentDir = currentDir.getParentFile();
            // After moving up, the parent entry stays only if the new directory itself has a
            // parent.
            showParentEntry = currentDir.getParent() != null;
        } else {
            File selFile = currentFiles[showParentEntry ? which - 1 : which];
            if (selFile.isDirectory()) {
                currentDir = selFile;
                showParentEntry = true;
            } else {
                // After a file is chosen the dialog is dismissed. The lines below still relist and
                // update it.
                callback.onFileSelection(selFile);
                dialog.dismiss();
            }
        }

        currentFiles = listCurrentFiles();
        dialog.setTitle(currentDir.getAbsolutePath());
        dialog.setItems(getItemNames());
    }

    private static class FileSorter implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFiles((File) lhs, (File) rhs);
        }

        public int compareFiles(File object1, File object2) {
            // Returning 1 when the first item is a directory and the second a file sorts files
            // ahead of directories. Example: file "a.txt" comes before directory "Music". Items of
            // the same kind order by case-sensitive name.
            if ((object1.isDirectory() && object2.isFile())) {
                return 1;
            } else if (object2.isDirectory() && object1.isFile()) {
                return -1;
            } else {
                return object1.getName().compareTo(object2.getName());
            }
        }
    }

}
