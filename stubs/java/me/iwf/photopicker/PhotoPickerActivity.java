// Stand-in for the photo picker library's picking screen (library not served).
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the system's image chooser, copies each chosen image into the cache dir and answers the copies' paths
 * under KEY_SELECTED_PHOTOS. Nothing chosen (or nothing readable) answers RESULT_CANCELED.
 */
public class PhotoPickerActivity extends Activity {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    private static final String TAG = "PhotoPicker";
    private static final int REQUEST_CHOOSE = 1;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        if (savedInstanceState == null) {
            Intent choose = new Intent(Intent.ACTION_GET_CONTENT);
            choose.setType("image/*");
            choose.addCategory(Intent.CATEGORY_OPENABLE);
            choose.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            startActivityForResult(choose, REQUEST_CHOOSE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Unlike the library's picker, which shows its own photo grid and answers the chosen
            // files' own paths, this stub answers paths of copies it writes into the cache dir,
            // and stops copying once maxCount paths are gathered.
            for (int i = 0; i < uris.size() && paths.size() < maxCount; i++) {
                File copy = copyToCache(uris.get(i), i);
                if (copy != null) {
                    paths.add(copy.getAbsolutePath());
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths));
        }
        finish();
    }

    private File copyToCache(Uri uri, int index) {
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".img");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot read " + uri + ": " + e);
            file.delete();
            return null;
        }
    }
}
