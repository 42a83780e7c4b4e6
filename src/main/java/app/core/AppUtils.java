/*
 * Stateless helpers used across the app: dp-to-pixel drawable sizing, date strings, reading assets
 * and private files, writing files, HTML stripping, toasts, a styled network Snackbar and simple
 * input checks. The file helpers share one directory, Appam under the app's internal files dir.
 * createAppamDir makes it, and writeFile and readFile both build paths inside it.
 * formatRelativeDate turns a feed pubDate string into a label such as Today or Yesterday.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalix.appam.R;
import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class AppUtils {

    public static Drawable getScaledDrawable(Context context, int resId, int dp) {
        // Get device display metrics
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Convert width/height from dp to px
        int widthPx = (int) (dp * metrics.density + 0.5f);
        // Bounds are square, with height copying width. Width rounds to the nearest pixel because
        // of the +0.5 before the int cast: 24 dp at density 2.75 is 66.0 + 0.5 = 66.5, truncated
        // to 66 px.
        int heightPx = widthPx;

        // Set the drawable bounds
        Drawable d = ContextCompat.getDrawable(context, resId);
        // A null drawable is returned as is, with no bounds set.
        if (d != null)
            d.setBounds(0, 0, widthPx, heightPx);
        return d;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFormattedDate() {
        Calendar c = Calendar.getInstance();
        // Uses the default locale, so day and month names follow the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
        return dateFormat.format(c.getTime());
    }


    public static String readAssetFile(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Bytes are decoded as UTF-8. On IOException the method returns null rather than an
            // empty string.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static String stripHtml(String html) {
        String body="";
        // html must not be null; an empty string returns "" without calling Html. API 24 and up
        // use the compact mode overload, and older versions use the single-argument form.
        if(html.length()>0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                body=Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString();
            } else {
                body=Html.fromHtml(html).toString();
            }
        }

        return body;
    }

    public static void createAppamDir(Context context){
        File ctxDir = context.getFilesDir();
        // writeFile and readFile use this same path, so this must run before the first writeFile.
        // Otherwise the FileOutputStream cannot be opened and writeFile returns false.
        File dir = new File(ctxDir, "/Appam/");
        dir.mkdirs();
    }

    public static void showToastResource(Context context,int id){
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }
    public static void showNetworkSnackbar(View view,Context context){
        final Snackbar snackbar = Snackbar.make(view,R.string.network_request,Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.snack_bg));
        // snackbar_text is the Material library's own id for the Snackbar's message TextView.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.red));
        snackbar.show();
    }

    public static boolean writeFile(Context context,String name,String data){
        boolean isExist=false;
        String dirPath=context.getFilesDir().getPath()+"/Appam/";
        File file = new File(dirPath, name);

        try {
            if (file.exists()) {
                // Any old file is removed first, so the new content replaces it entirely.
                file.delete();
            }

            FileOutputStream stream=new FileOutputStream(file);
            // getBytes uses the platform default charset, the same one readFile's
            // InputStreamReader decodes with.
            stream.write(data.getBytes());
            stream.close();
            // Set only after the write and the close have both succeeded.
            isExist=true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isExist;
    }
    @SuppressLint("SimpleDateFormat")
    public static String getTodayDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(c.getTime());
    }

    public static String readFile(Context context,String name){
        String data="";
        try {
            String dirPath=context.getFilesDir().getPath()+"/Appam/";
            File file = new File(dirPath, name);
            if(file.exists()) {
                FileInputStream stream = new FileInputStream(file);
                DataInputStream in = new DataInputStream(stream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                // Lines are joined without separators, so a file holding "a", a newline and "b"
                // reads back as "ab". A missing file gives "".
                while ((strLine = br.readLine()) != null) {
                    data += strLine;
                }
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String formatRelativeDate(String date) {
       String value="";
        try {

            // Expects an English RFC 822 style pubDate: day name, day, month, year, time and zone.
            // Any other format throws ParseException, and "" is returned.
            Date oldDate =  new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).parse(date);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            final String gmtTime = formatter.format(oldDate);
            Date pastDate=formatter.parse(gmtTime);
            Date currentDate = new Date();
            // hoursBetween counts whole hours, so 24 h 59 min gives 24. Times in the future give a
            // negative count and fall into Today.
            long hourDiff= Hours.hoursBetween(new DateTime(pastDate),new DateTime(currentDate)).getHours();
             // For example, 10 hours ago gives "Today". 30 hours ago gives "Yesterday, " plus
             // month name, day and year. 72 hours ago gives the same date with a short weekday in
             // front instead.
             if(hourDiff <=24){
                 value="Today";
             }else if(hourDiff<=48){
                 value="Yesterday, "+new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(formatter.parse(gmtTime));
             }else{
                 value=new SimpleDateFormat("E, MMMM dd, yyyy", Locale.ENGLISH).format(formatter.parse(gmtTime));
             }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }
    public static void showToast(Context context,String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
    public static boolean isMarshmallowOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    public static boolean isContactLengthValid(String contact) {
        // Only the length is checked, from 7 to 12 characters inclusive; the characters themselves
        // are not.
        if (contact.length() < 7 || contact.length() > 12) {
            return false;
        }

        return true;
    }

    public static boolean isValidEmail(String email) {
        String expression="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                +"[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern=Pattern.compile(expression);
        Matcher matcher=pattern.matcher(email);
        return matcher.matches();
    }
}
