/*
 * Drives the picture picker end to end under Robolectric. A stub media provider serves two real
 * PNG files, and the pick dialog's gallery choice starts PhotoManagerActivity for a result. The
 * test builds that activity from the launch intent, taps the second grid cell, and hands the
 * returned intent back to SelectPhotoTool, which must then open DisplayImageActivity with the same
 * path. Media.paths is static state shared by the test and the provider, so the test fills it
 * before the picker queries.
 */
package com.caltatia;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.view.activity.DisplayImageActivity;
import com.caltatia.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.belvadex.qinzi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture picker, opened as the screens that take a picture open it: the pick dialog's
 * gallery choice on the caltatia main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {

    /** The device's media store: the pictures' files, as the picker asks for them. */
    public static class Media extends ContentProvider {
        /**
         * Absolute file paths the provider returns, one cursor row each; the test sets them before
         * the picker queries, and an empty array gives an empty cursor.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row carries a single value, the path, placed in the first column of whatever
            // projection the picker asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[] { path });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same PNG type, matching the files that picture() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The picker only reads, so insert, delete and update do nothing and report no row
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theGalleryChoiceOpensThePickerWhosePictureGoesToThePreview() throws Exception {
        // setup() runs the main screen through create, start and resume, so its files dir exists
        // and SelectPhotoTool can show a dialog over it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both files are written before the provider is registered, so the first query already
        // sees two rows; the grid check below relies on this count.
        Media.paths = new String[] { picture(main.getFilesDir(), "a.png"), picture(main.getFilesDir(), "b.png") };
        // Registering under MediaStore.AUTHORITY routes the picker's media-store queries to Media
        // instead of the real provider.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);

        SelectPhotoTool tool = new SelectPhotoTool(main);
        // With preview on, a picked picture is passed on to DisplayImageActivity; the final
        // assertions check this.
        tool.setUsePreview(true);
        tool.showSelectDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The gallery choice in the pick dialog should start the picker with
        // startActivityForResult, which the shadow records rather than launching.
        dialog.findViewById(R.id.fch_photo).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoManagerActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The picker is built from the recorded intent, so it sees exactly the extras that
        // SelectPhotoTool put there.
        PhotoManagerActivity picker = Robolectric.buildActivity(PhotoManagerActivity.class, opened.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photo_manager_grid);
        // Runs anything posted to the main looper, such as the grid's loading, before the adapter
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is b.png, the second path, so the result must carry Media.paths[1] and not
        // the first file.
        shadowOf(grid).performItemClick(1);
        assertTrue(picker.isFinishing());
        assertEquals(PhotoManagerActivity.RESULT_PICKED, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Media.paths[1], result.getStringExtra("data"));

        // With preview on, onActivityResult returns null and starts the preview itself; the
        // request code is the one the picker was started with.
        assertNull(tool.onActivityResult(opened.requestCode, PhotoManagerActivity.RESULT_PICKED, result));
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Media.paths[1], preview.getStringExtra("data"));
    }

    /**
     * Writes an 8×8 ARGB PNG at full quality into dir and returns its absolute path, so the picker
     * has a real, decodable file behind each row.
     */
    private static String picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }
}
