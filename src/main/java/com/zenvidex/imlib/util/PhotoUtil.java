/*
 * Gets an image from the camera or the gallery through activity results, and turns a media content
 * Uri into a file path. takePhoto creates an empty file named by the current time under external
 * storage. The capture intent is told to write there, and the returned path is what the caller
 * reads once the result arrives.
 */
package com.zenvidex.imlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PhotoUtil {

    public static String takePhoto(Activity activity, int requestCode) {
        File dir = new File(Environment.getExternalStorageDirectory(), "dealer");
        if (!dir.exists()) dir.mkdir();
        File f = new File(dir, "photo");
        if (!f.exists()) f.mkdir();
        File file = new File(f, System.currentTimeMillis() + ".jpg");
        try {
            if (file.exists()) file.delete();
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.melvira.dealer.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(i, requestCode);
        // The path is returned before the camera runs. The file stays empty if the user cancels.
        return file.getAbsolutePath();
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        String path = null;
        // Returns null when the query gives no cursor or no rows. The cursor is closed whenever
        // one was returned.
        if (cursor == null) return path;
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(index);
            }
        } finally {
            cursor.close();
        }
        return path;
    }
}
