/*
 * Backs up, restores and shares the app's SQLite database file by copying it between the app's
 * databases folder and a fixed file under ZalroFen on external storage. The backup button runs
 * exportDB, which first asks for storage permission and retries through onRequestPermissionsResult
 * once it is granted. The restore button runs restoreDb, which copies the backup over the live
 * database file, and shareBackup sends the backup through a chooser. At start a background thread
 * counts DbHelper's rows and hides the backup and share buttons when there are none.
 */
package com.zalrofen.app.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Lib.GenericFileProvider;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BackUpActivity extends AppCompatActivity {

    /**
     * File name of the live database inside the app's databases directory; both copy directions
     * use it.
     */
    static final String DB_NAME = "dataDb";
    Button backup_btn, restore_btn, sharebackup_btn;
    /**
     * Read once in onCreate from the "shtoken" preferences; it stays true until a restore stores
     * false.
     */
    Boolean firstexport;
    SharedPreferences sharedPreferences;
    /**
     * Request code that onRequestPermissionsResult matches before it retries the export.
     */
    private static final int REQUEST_PERMISSIONS = 40;
    public ProgressDialog mProgressDialog;
    // API 32 and lower
    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //لایه  33
    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up);
        backup_btn = findViewById(R.id.backup_btn);
        restore_btn = findViewById(R.id.restore_btn);
        sharebackup_btn = findViewById(R.id.sharebackup_btn);

        backup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDB();
            }
        });
        restore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restoreDb())
                    Toast.makeText(BackUpActivity.this, "اطلاعات بازیابی شد", Toast.LENGTH_LONG).show();
            }
        });


        sharedPreferences = getSharedPreferences("shtoken", MODE_PRIVATE);
        firstexport = sharedPreferences.getBoolean("_.FIRST_EXPORT", true);
        // getAllData runs off the UI thread, and the button changes are posted back with
        // runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DbHelper dbHelper = new DbHelper(BackUpActivity.this);
                Log.e("backup", dbHelper.getAllData().size() + "");
                if (dbHelper.getAllData().size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backup_btn.setVisibility(View.INVISIBLE);
                            sharebackup_btn.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    public void closefinish(View view) {
        this.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public static String[] permissions() {
        String[] p;
        // API 33 and up get the media read permissions; older versions get the storage read and
        // write pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    //  متد پشتیبان گیری بانک اطلاعاتی
    public void exportDB() {
        // Only the first permission of the chosen set is checked: WRITE_EXTERNAL_STORAGE below API
        // 33, READ_MEDIA_IMAGES from 33 on.
        if (ActivityCompat.checkSelfPermission(this, permissions()[0]) != PackageManager.PERMISSION_GRANTED) {
            // the copy waits for the answer (onRequestPermissionsResult)
            ActivityCompat.requestPermissions(this, permissions(), REQUEST_PERMISSIONS);
            return;
        }

        // The source resolves to /data/data/com.zalrofen.app/databases/dataDb, and the target is
        // the fixed file BackUpZalroFen inside the ZalroFen folder, which is created first if it
        // is missing.
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        @SuppressLint("SdCardPath")
        File currentDB = new File(data, "/data/com.zalrofen.app/databases/" + DB_NAME);
        File backupDB = new File(sd, "/ZalroFen/BackUpZalroFen");
        File sdDir = new File(sd.getAbsolutePath());
        File path = new File(sdDir, "/ZalroFen/");
        if (!sdDir.isDirectory()) {
            sdDir.mkdirs();
        }
        if (!path.isDirectory()) {
            path.mkdirs();

        }

        try {

            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(backupDB).getChannel();
            // Copies the whole file and overwrites any earlier backup, since FileOutputStream
            // truncates it. On IOException only a stack trace is printed and no toast appears.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();

            Toast.makeText(this, "اطلاعات پشتیبان گیری شد", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first permission under REQUEST_PERMISSIONS reruns exportDB; a denial
        // ends with no message.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            exportDB();
        }
    }

    /**
     * Tells the user to back up first when the backup file is absent; otherwise it offers the file
     * to other apps.
     */
    public void shareBackup(View view) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");

        File sd = Environment.getExternalStorageDirectory();
        File backupDB = new File(sd, "/ZalroFen/BackUpZalroFen");

        if (!backupDB.exists()) {
            Toast.makeText(this, "ابتدا از اطلاعات پشتیبان گیری کنید", Toast.LENGTH_LONG).show();

        } else {


            // The authority string must be the one the provider is registered under. From Android
            // N on, the content URI is attached; older versions get a plain file URI.
            Uri backupUri = GenericFileProvider.getUriForFile(
                    BackUpActivity.this,
                    "com.zalrofen.app.provider", backupDB);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.putExtra(Intent.EXTRA_STREAM, backupUri);
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(backupDB));
            }

            share = Intent.createChooser(share, "اشتراک گذاری با");
            startActivity(share);

        }
    }

    //  متد بازیابی بانک اطلاعاتی
    private boolean restoreDb() {
        // Uses request code 1, so onRequestPermissionsResult does not start an export, and the
        // restore goes on at once without waiting for the answer.
        ActivityCompat.requestPermissions(this, permissions(), 1);

        /***********
         * Start Create File Directory In SDcard
         */
        if (firstexport) {
            File sd = Environment.getExternalStorageDirectory();
            File sdDir = new File(sd.getAbsolutePath());
            File path = new File(sdDir, "/ZalroFen/");
            if (!sdDir.isDirectory()) {
                sdDir.mkdirs();
            }
            if (!path.isDirectory()) {
                path.mkdirs();
            }
            // Records the folder setup as done. The firstexport field itself is not refreshed, so
            // within this activity instance the setup repeats on every restore.
            sharedPreferences.edit().putBoolean("_.FIRST_EXPORT", false).apply();
        }
        /***********
         * End Create File Directory In Sdcard
         */

        if (!SdIsPresent()) {
            // Returns false with no message when external storage is not mounted.
            return false;
        } else {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            @SuppressLint("SdCardPath")
            File currentDB = new File(data, "/data/com.zalrofen.app/databases/" + DB_NAME);
            File backupDB = new File(sd, "/ZalroFen/BackUpZalroFen");
            File sdDir = new File(sd.getAbsolutePath());
            File path = new File(sdDir, "/ZalroFen/");
            if (!sdDir.isDirectory()) {
                sdDir.mkdirs();
            }
            if (!path.isDirectory()) {
                path.mkdirs();
            }

            // A missing backup file shows a toast and leaves the live database untouched.
            if (!backupDB.exists()) {
                Toast.makeText(this, "فایل پشتیبان پیدا نشد", Toast.LENGTH_LONG).show();
                return false;
            } else {
                try {
                    // Makes sure the target file exists before copyFile opens it, and the copy
                    // then replaces its contents. Returning true makes the click handler show its
                    // success toast.
                    currentDB.createNewFile();
                    copyFile(backupDB, currentDB);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

        }

    }

    /**
     * Copies src into dst through file channels, with dst truncated first. Both channels are
     * closed even when the transfer throws, and the IOException reaches the caller.
     */
    @SuppressWarnings("resource")
    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            outChannel.close();
        }
    }

    // متد بررسی وجود کارت حافظه
    public static boolean SdIsPresent() {
        // True only when the external storage state is MEDIA_MOUNTED; a read-only mount counts as
        // absent.
        return android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
