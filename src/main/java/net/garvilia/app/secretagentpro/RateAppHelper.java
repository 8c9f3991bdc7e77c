/*
 * Asks the user to rate the app once enough launches or days have passed. A launch counter, a
 * first-launch timestamp and an opt-out flag are kept in the "rate_app" preferences.
 * checkAndShowRateDialog has to run before showRateDialog, because only it fills the static name
 * and package fields that the dialog and its button handlers read. Any of the three buttons stores
 * the opt-out flag, and after that checkAndShowRateDialog returns at once without counting.
 */
package net.garvilia.app.secretagentpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

public class RateAppHelper {

    /**
     * Set on each check and joined into the dialog's title and message.
     */
    private static String appName = "";
    /**
     * Set on each check and appended to the store details link.
     */
    private static String packageName = "";

    /**
     * Counts app launches and shows the rate dialog after 20 launches or 5 days.
     *
     * @param context Context used for the preferences and the dialog
     */
    public static void checkAndShowRateDialog(final Context context) {
        appName = context.getString(R.string.app_name);
        packageName = context.getApplicationInfo().packageName;
        //Load rate prefs
        SharedPreferences prefs = context.getSharedPreferences("rate_app", 0);
        // Once the user has opted out, the method returns before it touches the counter or the
        // date, so nothing more is written.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        //Update the Launch Count and Date
        long launch_count = prefs.getLong("launch_count", 0);
        launch_count++;
        editor.putLong("launch_count", launch_count);

        // Zero means no start date is stored yet, so the first counted launch stores the current
        // time and the five-day timer starts there.
        long date_first_launch = prefs.getLong("date_first_launch", 0);
        if (date_first_launch == 0) {
            date_first_launch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_first_launch);
        }

        //If the user has launched the app 20 times, or 5 days have passed...
        if (launch_count >= 20) {
            // The launch count is checked before the age, so 20 launches bring up the dialog even
            // if five days have not passed. Both branches reset the start date and the counter, so
            // the next prompt needs another 20 launches or five days. For example, a stored count
            // of 19 becomes 20 here and is written back as 0.
            editor.putLong("date_first_launch", System.currentTimeMillis());
            editor.putLong("launch_count", 0);
            editor.commit();

            showRateDialog(context, editor);
        } else if (System.currentTimeMillis() >= date_first_launch +
                (432000000)) {
            // 432000000 ms is 5 × 24 × 3600 × 1000, which is five days. This branch runs only
            // below 20 launches, for example on the third launch six days after the start date.
            editor.putLong("date_first_launch", System.currentTimeMillis());
            editor.putLong("launch_count", 0);
            editor.commit();

            showRateDialog(context, editor);
        }

        editor.commit();
    }

    /**
     * Builds the alert's three buttons, and each one stores the opt-out flag through the given
     * editor before it acts. The commit inside each handler writes the flag before the store or
     * mail app is opened.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);

        String part1 = context.getString(R.string.sa_rdlg_part1);
        String part2 = context.getString(R.string.sa_rdlg_part2);
        String rateLabel = context.getString(R.string.sa_rdlg_btn1);
        String feedbackLabel = context.getString(R.string.sa_rdlg_btn2);
        String noThanksLabel = context.getString(R.string.sa_rdlg_btn3);
        String titleLabel = context.getString(R.string.sa_rdlg_title);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(part1 + appName + part2);
        builder.setTitle(titleLabel + appName);
        builder.setIcon(context.getApplicationInfo().icon);
        // A non-cancelable alert ignores back and outside taps, so it closes only through one of
        // the buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(rateLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                // Without an app-store app the link has no handler, and a toast says so.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (Exception ex) {
                    Toast.makeText(context, "No app store found", Toast.LENGTH_SHORT).show();
                }
                // Here dialog is the listener's parameter, which shadows the Dialog local, so the
                // clicked alert itself is dismissed.
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(feedbackLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();

                // ACTION_SENDTO with a mailto URI targets mail apps. The recipient, subject and
                // empty body are each URI-encoded, and the catch shows a toast if the chooser
                // fails to start.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                String uriText = "mailto:" + Uri.encode("support@app.example") +
                        "?subject=" + Uri.encode("Secret Agent PRO app suggestion") +
                        "&body=" + Uri.encode("");
                Uri uri = Uri.parse(uriText);

                sendIntent.setData(uri);
                try {
                    context.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                } catch (Exception ex) {
                    Toast.makeText(context, "No email client found", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(noThanksLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
