package cg.vanijya.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cg.vanijya.app.R;

import java.io.IOException;

/**
 * Helpers shared by the screens: status bar colour, the progress dialog, and the toast for a
 * failed request.
 */
public class GlobalMethods {

    public void changeStatusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.blue));
    }

    public ProgressDialog progressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * A request that never got an answer: no connection (IOException) or a reply that could not be
     * read.
     */
    public static void fetchErrorMessage(Throwable t, Context context) {
        String message = t instanceof IOException ? context.getString(R.string.no_connection) : context.getString(R.string.something_went_wrong);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
