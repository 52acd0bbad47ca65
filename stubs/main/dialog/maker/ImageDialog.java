/*
 * Stand-in for the dialog.maker library, which no registry serves. Not the library: a plain dialog
 * showing a placeholder image, so that MainActivity's call runs.
 */
package dialog.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

public class ImageDialog {

    public static void show(Activity activity) {
        ImageView image = new ImageView(activity);
        image.setImageResource(android.R.drawable.ic_dialog_info);
        new AlertDialog.Builder(activity).setView(image).setPositiveButton(android.R.string.ok, null).show();
    }
}
