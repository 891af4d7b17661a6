/*
 * Static helpers that activities call: scheduling a one-shot notification worker, launching
 * barcode, camera, phone and mail intents, cutting PDF pages into bitmap strips, shrinking and
 * rotating JPEG photos, formatting dates, money and numbers, AES string encryption, confirm
 * dialogs, locale switching and privilege checks that hide module views. The shared state is the
 * static progress dialog, which showProgress sets and dismissProgress closes, and the stored
 * privileges, which savePrivilage replaces and the two display methods read. The
 * permission-guarded launchers request the missing permission and return without acting, so the
 * caller must call them again once the permission is granted.
 */
package com.zenrevel.triz.Annex;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.itextpdf.text.pdf.PdfReader;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.zenrevel.triz.Models.Bons.BonPdfProvider;
import com.zenrevel.triz.Models.Privilage;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.R;
import com.zenrevel.triz.services.Notification_Worker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Outils {
    /**
     * Holds only the dialog from the most recent showProgress call, so a second call replaces the
     * reference and dismissProgress can reach only the newer dialog.
     */
    private  static ProgressDialog progress;
    public static   int defaultOfsset= 20;
    /**
     * Request code passed by appel when asking for CALL_PHONE, so the activity's permission
     * callback can recognise that answer.
     */
    public static int CALL_REQUEST_CODE = 123;
    /**
     * encrypt and decrypt both derive their AES key from the MD5 digest of this string, so text
     * encrypted with one value only decrypts with the same value.
     */
    private static  String key = "YOUR_ENCRYPTION_KEY";


/******************************************************************************/
/*-------------------------Notifications--------------------------------------*/
    public static  void startNotification_Service(Context c){

        String workerName= "MyNotificationChecker";
        // Cancelling every job with this tag first means repeated calls leave a single pending
        // request instead of piling them up.
        WorkManager.getInstance(c).cancelAllWorkByTag(workerName);

        long currentTime = System.currentTimeMillis();
        long specificTimeToTrigger = System.currentTimeMillis() + 1 * 60 * 1000;
        // The delay is the difference between the two timestamps, which is always 1 * 60 * 1000 =
        // 60000 ms.
        long delayToPass = specificTimeToTrigger - currentTime;

        // Every constraint is switched off, so the worker runs once the delay has passed whatever
        // the battery, network, charging, storage or idle state.
        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(false)
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .setRequiresCharging(false)
                .setRequiresStorageNotLow(false)
                .setRequiresDeviceIdle(false)
                .build();

        OneTimeWorkRequest notificationWork = new OneTimeWorkRequest.Builder(Notification_Worker.class)
                .setInitialDelay(delayToPass, TimeUnit.MILLISECONDS)
                .addTag(workerName)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(c).enqueue(notificationWork);

    }


/******************************************************************************/
/*-------------------------scann barcode-------------------------------------*/

    public static void ScannBarcode(Activity c ){
        // When the camera permission is missing, only the request (code 8) is made and the scanner
        // is not started; the caller's permission callback has to call this again.
        if (ContextCompat.checkSelfPermission(c, Manifest.permission.CAMERA)==PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions(c, new String[] {Manifest.permission.CAMERA}, 8);
                return ;}
        else {
                    Intent intent = new Intent(c , ScannerBarCode.class);
                    // The scanner's answer comes back through onActivityResult with request code
                    // 2.
                    c.startActivityForResult(intent, 2);
            }
        }


/******************************************************************************/
/*-------------------------------Scinces-------------------------------------*/

    public static String formatMoney(Double d) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb , Locale.ROOT);
        // Locale.ROOT gives a comma as grouping separator and a dot as decimal point, which the
        // next line turns into spaces: 1234567.891 becomes "1,234,567.89" and then "1 234 567.89".
        formatter.format("%,.2f" , d);
        return sb.toString().replaceAll("," , " ");
    }

    /**
     * Renders each page of the PDF at the given path into a bitmap and cuts it into horizontal
     * strips, returning all strips of all pages in order, or null if the file cannot be opened.
     */
    public static ArrayList<Bitmap> generateImageFromPdf(Context c , String assetFileName , int width   , int height) {

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // Strip height in pixels; every strip has this height except a shorter last strip per
        // page.
        int imgHeight = 200;
        PdfiumCore pdfiumCore = new PdfiumCore(c);
        try {

            File f = new File(assetFileName);
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfDocument pdfDocument = pdfiumCore.newDocument(fd);
            // The iText reader is only used to read the height of page 1, which is then used for
            // every page.
            PdfReader reader = new PdfReader(assetFileName);
            boolean pageExist = true;
            int pageToStart = 0;
            // iText numbers pages from 1 while pdfium below numbers them from 0, so pageToStart
            // starts at 0.
            int heightPdf = (int)reader.getPageSize(1).getHeight();

            // No page count is read: the loop stops at the first page whose opening or rendering
            // throws, which is normally the page past the end.
            while (pageExist) {

                try {
                    pdfiumCore.openPage(pdfDocument, pageToStart);
                    Bitmap bitmap = Bitmap.createBitmap(width, heightPdf, Bitmap.Config.ARGB_8888);
                    pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageToStart, 0, 0, width, heightPdf);
                    int startPointMasked = 0;
                    Bitmap bitmapPart;
                    // Worked example: a page 842 high gives 842 / 200 = 4 full strips at y = 0,
                    // 200, 400, 600 and a remainder of 42, which becomes a fifth strip starting at
                    // y = 800.
                    int nbrImgForPrint = heightPdf / imgHeight;
                    int resteNoPrint   = heightPdf % imgHeight;
                    while (startPointMasked != nbrImgForPrint) {        // découper
                        // The post-increment both picks this strip's top edge and advances the
                        // counter, so after the loop startPointMasked is the index of the
                        // remainder strip.
                        bitmapPart = Bitmap.createBitmap(bitmap, 0, (imgHeight * startPointMasked++), width, imgHeight);
                        bitmaps.add(bitmapPart);
                    }
                    if (resteNoPrint > 0){
                        bitmapPart = Bitmap.createBitmap(bitmap, 0, (imgHeight * startPointMasked), width, resteNoPrint);
                        bitmaps.add(bitmapPart);
                    }
                    pageToStart++;


                } catch (Exception e) {
                    // no more pages to render
                    e.printStackTrace();
                    pageExist = false;
                }
            }

            pdfiumCore.closeDocument(pdfDocument);
        }catch (Exception e){
            // Any failure while opening the file or the document makes the whole result null, not
            // an empty list.
            return null;
        }

        return bitmaps;
    }

    public static float dpFromPx(Context context, float px){
        // Divides by the display density: with density 2.0, 10 px gives 5 dp; pxFromDp below is
        // the inverse.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(Context context, float dp) {
        return  dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Reverses encrypt: Base64-decodes without line wrapping, then decrypts with the same
     * MD5-derived 16-byte AES key; throws if the input is not valid Base64 or was encrypted with
     * another key.
     */
    public static String decrypt(String  encrypted) throws Exception{
        byte[] keyb = key.getBytes("UTF-8");
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] thedigest = md.digest(keyb);
        SecretKeySpec skey = new SecretKeySpec(thedigest, "AES");
        // Plain "AES" lets the provider choose the mode and padding, so both methods must keep the
        // same transformation string to stay compatible.
        Cipher dcipher = Cipher.getInstance("AES");
        dcipher.init(dcipher.DECRYPT_MODE, skey);
        byte[] clearbyte = dcipher.doFinal(android.util.Base64.decode(encrypted, android.util.Base64.NO_WRAP));
        return new String(clearbyte);
    }

    /**
     * Encrypts the UTF-8 bytes of the text with an AES-128 key taken from the MD5 digest of key,
     * and returns the cipher bytes as single-line Base64.
     */
    public static String encrypt(String clear)
            throws Exception
    {
        byte[] keyb = key.getBytes("UTF-8");
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] thedigest = md.digest(keyb);
        SecretKeySpec skey = new SecretKeySpec(thedigest, "AES");
        Cipher ecipher = Cipher.getInstance("AES");
        ecipher.init(Cipher.ENCRYPT_MODE, skey);

        byte[] cipherbyte = ecipher.doFinal(clear.getBytes("utf-8"));
        return android.util.Base64.encodeToString(cipherbyte, android.util.Base64.NO_WRAP);
    }

    public static String StringRessource(int ressource){
        // Goes through the application singleton so that code without a Context can still read
        // string resources.
        return  MyApp.getInstance().getApplicationContext().getResources().getString(ressource);
    }

    public static String getCurrentDate(){
        GregorianCalendar localGregorianCalendar = new GregorianCalendar();
        // Locale.US keeps ASCII digits in the output even after changeLang has changed the default
        // locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(localGregorianCalendar.getTime());
    }
    public static String getCurrentYear(){
        GregorianCalendar localGregorianCalendar = new GregorianCalendar();
        return new SimpleDateFormat("yyyy", Locale.US).format(localGregorianCalendar.getTime());
    }
    /**
     * Parses yyyy-MM-dd text and returns null instead of throwing when the text does not match.
     */
    public static Date stringToDate(String date){
        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return simpleDate.parse(date);
        }catch (ParseException e){
            return  null;
        }
    }
    public static String dateToString(Date date){
        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return simpleDate.format(date);
    }

    public static String getCurrentTime()
    {
        GregorianCalendar localGregorianCalendar = new GregorianCalendar();
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(localGregorianCalendar.getTime());
    }

    public static void appel(final AppCompatActivity c , String num) {
        // Before API 23 permissions are granted at install time, so the older branch calls
        // straight away.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (c.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent localIntent = new Intent("android.intent.action.CALL");
                localIntent.setData(Uri.parse("tel:" + num));
                c.startActivity(localIntent);
            } else
                c.requestPermissions(new String[]{Manifest.permission.CALL_PHONE} , CALL_REQUEST_CODE);
        } else {
            Intent localIntent = new Intent("android.intent.action.CALL");
            localIntent.setData(Uri.parse("tel:" + num));
            c.startActivity(localIntent);
        }
    }

    public  static void email(AppCompatActivity c, String to, String subject , Uri uri){
        Intent intent = new Intent(Intent.ACTION_SEND);
        //set flag to give temporary permission to external app to use your FileProvider
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The attachment is optional; without a URI only subject and recipient are sent.
        if (uri != null)
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});

        //request only email apps
        intent.setType("message/rfc822");

        c.startActivity(intent);
    }

    public  static void showProgress(Activity c){
        progress = new ProgressDialog(c);
        progress.setTitle("")  ;
        progress.setMessage("");
        progress.show();
        // Touching outside does not close the dialog; only dismissProgress does.
        progress.setCanceledOnTouchOutside(false);
    }

    public  static void dismissProgress(){
        if (progress!= null)  progress.dismiss();
    }

    /**
     * Scales by 10^places, rounds to the nearest long and scales back: round(1.237, 2) gives
     * Math.round(123.7) = 124 and then 1.24; negative places throw.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        long tmp    =  Math.round(value * factor);
        return (double) tmp / factor;
    }

    public static float StringToFloat(String total){
        // Removes grouping commas before parsing, so "1,234.5" becomes 1234.5; any other
        // non-numeric text throws NumberFormatException.
        String Stotal   = total.replace(",","");
        return Float.parseFloat(Stotal);
    }

    /**
     * Turns yyyy-MM-dd into day-month-year; null or the text "null" gives "/", and text that fails
     * to parse is logged and returned unchanged.
     */
    public static String formatDate(String date){
        if (date == null || date .equals("null")) return "/";

        String dateConverted = date;
        try {
            Date initDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            // The digits 20 are not pattern letters, so they appear as written, followed by the
            // two-digit year from yy.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-20yy", Locale.US);
            dateConverted = formatter.format(initDate);

        } catch (ParseException e) {
            Log.e("zzz" , "prblm: "+ date);
            e.printStackTrace();
        }

       return dateConverted;
    }

    public static void affichageDialogue(final AppCompatActivity c , String nameProduit, String imageString){

        android.app.AlertDialog.Builder mb = new android.app.AlertDialog.Builder(c , R.style.MyDialogTheme);
        View v = c.getLayoutInflater().inflate(R.layout.affichephoto, null);

        TextView nomproduit = v.findViewById(R.id.nomprd);
        ImageView imageproduit = v.findViewById(R.id.imageprd);

        nomproduit.setText(nameProduit);
        mb.setView(v);
        final android.app.AlertDialog ad = mb.create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(true);
        Glide.with(c).load("http://" + imageString).thumbnail(Glide.with(c).load(R.drawable.wait)).apply(new RequestOptions().override(380, 550) .format(DecodeFormat.PREFER_RGB_565)).centerInside().into(imageproduit);

    }

    public  static  void sharePdfOnMail(Context c , String filePatth){
        File pdf = new File(filePatth);
        // The authority string must match the provider declared in the manifest, otherwise
        // getUriForFile throws.
        Uri pdfURI = BonPdfProvider.getUriForFile(c.getApplicationContext(), "com.zenrevel.triz.Models.Bons.BonPdfProvider", pdf);

        //Email Intent
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets the intent be started from a Context that is not an Activity.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_STREAM, pdfURI);
        emailIntent.setType("application/pdf");
        c.startActivity(Intent.createChooser(emailIntent, "Send email using"));
    }




    public static File createImageFile(AppCompatActivity c, String albumName) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // Files go under the app-specific external directory .trizClient, in a sub-folder named
        // after the album, which is created on first use.
        File externalStorage = c.getExternalFilesDir(".trizClient");
        File storageDir = new File(externalStorage.getAbsolutePath() + "/" + albumName);
        if (!storageDir.isDirectory())  storageDir.mkdirs();
        Log.e("ddd" ,"storageDir = "+ storageDir);

        // createTempFile adds a generated part between prefix and suffix, so two photos taken in
        // the same second still get distinct names.
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }
    /**
     * Launches the camera app to write a full-size photo into a new file and returns that file so
     * the caller can read it once the result comes back; returns null when permissions had to be
     * requested, no camera app exists or the file could not be created.
     */
    public static File dispatchTakePictureIntent(AppCompatActivity c , FileProvider provider , String authority,String albumName ) {
        File photoFile = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (c.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                    c.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)  == PackageManager.PERMISSION_DENIED||
                    c.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                // Permission request and camera launch both use code 123, the same value as
                // CALL_REQUEST_CODE, so callbacks that handle both must tell the two apart by the
                // permissions returned.
                c.requestPermissions(new String[]{Manifest.permission.CAMERA ,Manifest.permission.READ_EXTERNAL_STORAGE ,Manifest.permission.WRITE_EXTERNAL_STORAGE} , 123);
                return null; }
            else{
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(c.getPackageManager()) != null) {
                    // Create the File where the photo should go

                    try {
                        photoFile = createImageFile(c,albumName);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        ex.printStackTrace();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The camera app writes through this content URI, so the authority passed
                        // in must match a provider declared in the manifest.
                        Uri photoURI = FileProvider.getUriForFile(c, authority, photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        c.startActivityForResult(takePictureIntent, 123);
                    }
                }
            } }
        else
        {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(c.getPackageManager()) != null) {
                // Create the File where the photo should go
                try {
                    photoFile = createImageFile(c,albumName);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(c, authority, photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    c.startActivityForResult(takePictureIntent, 123);

                }
            }
        }

        return  photoFile;
    }
    /**
     * Shows a modal yes/no dialog with the given texts; it cannot be dismissed by back or by
     * touching outside, so exactly one of the two callbacks runs before it closes.
     */
    public static void showBoxConfirm(AppCompatActivity c , String titreMsg , String yesMsg , String NoMsg, BoxConfirmCallback callback){
        androidx.appcompat.app.AlertDialog.Builder mb = new  androidx.appcompat.app.AlertDialog.Builder(c);

            View dialogView = c.getLayoutInflater().inflate(R.layout.div_confirm, null);
            TextView msg = dialogView.findViewById(R.id.divConfirm_msg);
            TextView yes = dialogView.findViewById(R.id.divConfirm_yes);
            TextView no  = dialogView.findViewById(R.id.divConfirm_no);

            msg.setText(titreMsg);
            yes.setText(yesMsg);
            no .setText(NoMsg);

            mb.setView(dialogView);
            final androidx.appcompat.app.AlertDialog ad = mb.create();
            ad.show();
            ad.setCanceledOnTouchOutside(false);
            ad.setCancelable(false);

            yes.setOnClickListener(v -> {
                callback.onConfirm();
                ad.dismiss();
            });

            no.setOnClickListener(v -> {
                callback.onCancel();
                ad.dismiss();
            });

    }
    /**
     * Rewrites a .jpg photo in place, decoded at reduced resolution and turned upright from its
     * EXIF orientation; returns null for a null path or another extension, and otherwise the same
     * path whether or not the rewrite worked.
     */
    public  static String compressionImageJPG(AppCompatActivity c ,String chemain ){

        if (chemain == null) return null;

        if(!(chemain.endsWith(".jpg") | chemain.endsWith(".JPG")|
                chemain.endsWith(".jepg") | chemain.endsWith(".JEPG"))){
            return null ;
        }


        File file = new File(chemain);
        String name = file.getAbsolutePath();
        file.mkdir();

        Log.i("FileUtil", "Path : " + name);
        Uri parse = Uri.fromFile(new File(chemain));
        Log.v("hum"  , parse+"");
        InputStream inputStream = null;

        try
        {    // ouvert le viri image
            inputStream = c.getContentResolver().openInputStream(parse);

        } catch (FileNotFoundException e1) {
            Log.e("ppp" , "errrrrr 1" + e1.getMessage());
            e1.printStackTrace();
        }

        try
        {

        BitmapFactory.Options bpo = new  BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height: a 4000x3000 photo is
        // decoded as 1000x750.
        bpo.inSampleSize =4;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream , null , bpo );
        Log.i("FileUtil", "Traitement de : "+ chemain);
        int max;

        max = bitmap.getWidth();
        Log.i("FileUtil", "max de : "+ max);

        if(bitmap.getHeight() > max ) max = bitmap.getHeight();

        Log.i("FileUtil", "max de : "+ max);

        // Images whose longer side is 300 px or less after sampling are left untouched on disk.
        if(max > 300 )
        {
            Log.i("FileUtil", "reduction ");

            // at most 2000 pixels: a smaller image keeps the size it was read at
            float  reduction = Math.min(1f, (float)2000 /(float)max);

            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(reduction, reduction);

            try {
                ExifInterface exif = null;
                File pictureFile = new File(chemain);
                exif = new ExifInterface(pictureFile.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Log.e("ppp" , "Exif: " + orientation);
                // Only the 90, 180 and 270 degree orientations are handled; mirrored and other
                // values leave the matrix with scaling alone.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                }
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                }
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }

            } catch (IOException e) {
                Log.e("ppp" , " exif no file:");

                e.printStackTrace();
            }

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            OutputStream os = null;
            os =   new FileOutputStream(new File(chemain)) ;
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            os.write(data);

            inputStream.close();
            // Quality 100 keeps the most detail; the reduction in file size comes from the
            // sampling and scaling above.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }

        }
        catch(Exception e)
        {
            // Reached for a file that is not an image too, because a failed decode gives a null
            // bitmap and getWidth then throws.
            Log.i("FileUtil", "ERROR -- le fichier " + name + " n'est pas une image");
            Log.i("FileUtil", "ERROR : " +e.getMessage());
            Log.e("ppp" , "Last ERR: "+ e.getMessage());
            e.printStackTrace();
        }

        return chemain;

    }
    public static String currencyFormat(Double amount) {
        // Symbol placement and separators follow the default locale, which changeLang changes,
        // while the currency is fixed to DZD.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setMaximumFractionDigits(2);
        format.setCurrency(Currency.getInstance("DZD"));
        return format.format(amount);
    }
    /**
     * Shows a one-button popup with the layout's own message; it cannot be cancelled, so the only
     * way out is the button, which runs onConfirm.
     */
    public static void showPopup(Activity c  ,  BoxConfirmCallback callback){
        androidx.appcompat.app.AlertDialog.Builder mb = new androidx.appcompat.app.AlertDialog.Builder(c );

        View dialogView = c.getLayoutInflater().inflate(R.layout.div_popup, null);
        TextView msg = dialogView.findViewById(R.id.divPopup_msg);
        TextView yes = dialogView.findViewById(R.id.divPopup_yes);

        mb.setView(dialogView);
        final androidx.appcompat.app.AlertDialog ad = mb.create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);


        yes.setOnClickListener(v -> {
            callback.onConfirm();
            ad.dismiss();
        });

    }
    public static void changeLang(Context context, String lang) {
            Locale myLocale = new Locale(lang);
            // Changing the JVM default locale also affects formatters built without an explicit
            // locale, such as currencyFormat.
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            // Only resources looked up afterwards use the new language; text already set on views
            // keeps its old value.
            context.getResources().updateConfiguration(
                    config,
                    context.getResources().getDisplayMetrics()
            );
    }
    /**
     * Same one-button popup as showPopup, but with the PopUp_Msg2 string as its message.
     */
    public static void showPopupCompteDesactive(Activity c  ,  BoxConfirmCallback callback){
        androidx.appcompat.app.AlertDialog.Builder mb = new androidx.appcompat.app.AlertDialog.Builder(c );

        View dialogView = c.getLayoutInflater().inflate(R.layout.div_popup, null);
        TextView msg = dialogView.findViewById(R.id.divPopup_msg);
        TextView yes = dialogView.findViewById(R.id.divPopup_yes);
            msg.setText(""+ c.getResources().getString(R.string.PopUp_Msg2));
        mb.setView(dialogView);
        final androidx.appcompat.app.AlertDialog ad = mb.create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);


        yes.setOnClickListener(v -> {
            callback.onConfirm();
            ad.dismiss();
        });

    }

    /******************************************************************************/
    /*--------------------------Privilages-------------------------------------*/
    public static String[][] privilagesModule = new String[][]{
            {"ModuleLivraison"} ,
            {"ModuleTransaction"} ,
            {"ModuleInventaire" , "AjouterInventaire"},
            {"ModuleProduit"},
            {"ModuleQuestionnaire"},
            {"ModuleStatistique"},
            {"ModuleAboutus"},
            {"ModuleCommande", "AjouterCommande"},
            {"ModuleAchat"},
            {"ModuleVersement"},
            {"ModuleRistourne"}  ,
            {"ModuleRetour"}
    };

    /**
     * Hides each view whose row in privilagesModule shares no id with the stored privileges; views
     * is matched to rows by index, so it must not be longer than privilagesModule, and hidden
     * views are never made visible again here.
     */
    public  static void displayModulesIfPrivilageContain(Context c , View[] views ){
        Privilage p = new Privilage();
        // The modules are named by the privileges' ids (as DisplayViewPrivilage looks them up).
        List<String> list= new ArrayList<>();
        for (Privilage priv : p.getAllPrivilage()) list.add(priv.id);
        String [][] testedPrivilèges = privilagesModule;
        boolean check = false;
        for (int i = 0; i < views.length; i++) {
             check = false;
            for (int j = 0; j < testedPrivilèges[i].length; j++) {
                // Example: if the only stored id is "AjouterCommande", row 7 matches through its
                // second entry and views[7] stays, while every other view becomes GONE.
                if(list.contains(testedPrivilèges[i][j])){
                    check = true;
                    break;
                }
            }
            if(!check){views[i].setVisibility(View.GONE);}

        }
    }
    /**
     * Returns true when a stored privilege has exactly this id.
     */
    public static Boolean DisplayViewPrivilage(String privilage){

        Privilage p = new Privilage();
        Privilage priv = p.getPrivilageById(privilage);
        if(priv!=null) return true;
        else return false;

    }
    public  static void savePrivilage(JSONArray privilages) throws JSONException {

        Privilage privilage = new Privilage();
        // Clearing first makes the stored set mirror the array; if an element lacks id or
        // description, the JSONException leaves only the rows saved before it.
        privilage.deleteAll();

         for (int i = 0; i < privilages.length(); i++) {
            Privilage p = new Privilage();
            JSONObject priv = privilages.getJSONObject(i);
            Log.e("ddd" , "priv = "+ priv.toString());
            p.id          = priv.getString("id");
            p.description = priv.getString("description");
            p.save();
        }
    }

    public static boolean isDateisToday(String date){
        // An empty string counts as today; null is not accepted, because equals is then called on
        // it.
        date  = "".equals(date) ?  dateToString(new Date()) : date;

        // Both sides use the yyyy-MM-dd form of dateToString, so only the day is compared and any
        // time part in the input makes the result false.
        if (date.equals(dateToString(new Date())) ) {
            Log.e("ddd" , "isDateisToday = "+"true "+  date);
            return true;
        }
        Log.e("ddd" , "isDateisToday = "+"false "+  date);

        return false;
    }

}
