// Stand-in for the photo picker library's builder, under the short name the app calls (library not served).
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Builder of a photo pick. a(Activity, int) opens {@link PhotoPickerActivity}, which lets the user choose images in
 * the system's chooser and answers their file paths under {@link PhotoPickerActivity#KEY_SELECTED_PHOTOS}.
 */
public class b_2 {
    private int maxCount = 9;
    // Options the caller sets; the system chooser has no use for them, they are passed along as given.
    private boolean optionA;
    private boolean optionB;
    private boolean optionC;

    public static b_2 a() {
        return new b_2();
    }

    /** The most images that may be chosen. */
    public b_2 a(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public b_2 a(boolean option) {
        optionA = option;
        return this;
    }

    public b_2 b(boolean option) {
        optionB = option;
        return this;
    }

    public b_2 c(boolean option) {
        optionC = option;
        return this;
    }

    /** Starts the pick; the paths come back to activity's onActivityResult with requestCode. */
    public void a(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra("OPTION_A", optionA);
        intent.putExtra("OPTION_B", optionB);
        intent.putExtra("OPTION_C", optionC);
        activity.startActivityForResult(intent, requestCode);
    }
}
