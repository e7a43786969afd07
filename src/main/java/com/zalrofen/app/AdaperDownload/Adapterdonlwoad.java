/*
 * Shows one row per downloadable file and, on tap, either opens the already-saved copy or starts
 * downloading it. Rows whose name ManageFileDownload reports as downloaded get a distinct
 * background, and the file is looked for at G.Dir_Download plus the row's name. Downloads are
 * queued on one ThinDownloadManager per adapter, and its listener updates the same row's holder.
 * That update happens only while the holder still shows the position it was bound for. A finished
 * file is registered with ManageFileDownload, so later binds and taps treat it as local.
 */
package com.zalrofen.app.AdaperDownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.DataModel.Download;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.Lib.GenericFileProvider;
import com.zalrofen.app.Lib.ManageFileDownload;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.MusicPlayerActivity;
import com.zalrofen.app.Utils.musicDialog;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Adapterdonlwoad extends RecyclerView.Adapter<Adapterdonlwoad.viewholder> {
    private Context context;
    private List<Download> downloads;
    /**
     * Created once in the constructor, so every row's download request goes onto this single
     * queue.
     */
    private ThinDownloadManager downloadManager;
    private Activity activity;
    /**
     * Passed unchanged to MusicPlayerActivity as the "cover" extra when an audio file is opened.
     */
    private String cover;

    /**
     * The activity launches the settings screen, the choosers and the audio dialog, while the
     * context inflates rows, shows toasts and builds file URIs; the list is read by position and
     * not copied here.
     */
    public Adapterdonlwoad(Activity activity, Context context, List<Download> downloads, String cover) {
        this.context = context;
        this.downloads = downloads;
        this.activity = activity;
        downloadManager = new ThinDownloadManager();
        this.cover = cover;

    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, int position) {
        // Holders are recycled, so every bind resets the progress overlay and enabled state that
        // an earlier download may have left on this view.
        final Download download = downloads.get(position);
        holder.Tv_title.setText(download.getNamefarsi());
        holder.perpro_lyt.setVisibility(View.GONE);
        holder.itemView.setEnabled(true);


        // The saved/not-saved decision is keyed by the display name, which is also the on-disk
        // file name.
        if (ManageFileDownload.isDownload(download.getNamefarsi())) {
            holder.back_lyt.setBackgroundColor(Color.parseColor("#acf7a9"));
        } else {
            holder.back_lyt.setBackgroundColor(Color.parseColor("#cecece"));
        }


        // The listener captures the bind-time position and download, which the download callbacks
        // compare against later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // On API 30 and above, without all-files access, the settings screen is opened but
                // the click keeps going; the code below does not wait for the user's answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        Intent getpermission = new Intent();
                        getpermission.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        activity.startActivity(getpermission);
                    }
                }


                if (isStoragePermissionGranted()) {
                    holder.itemView.setEnabled(true);

                    // Rejects names that would resolve outside the download directory before the
                    // name is used in any path, so neither opening nor downloading happens for
                    // such a name.
                    if (!isInsideDownloadDir(download.getNamefarsi())) {
                        Toast.makeText(context, "خطا در دریافت فایل...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (ManageFileDownload.isDownload(download.getNamefarsi())) {
                        Intent intent = new Intent();
                        String addres = download.getFileaddres();
                        Uri fileUri;

                        // From API 24 a content URI from GenericFileProvider with a read grant is
                        // used; older versions get a plain file URI and a new-task flag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = GenericFileProvider.getUriForFile(context, "com.zalrofen.app.provider",
                                    new File(G.Dir_Download + "/" + download.getNamefarsi()));
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            fileUri = Uri.fromFile(new File(G.Dir_Download + "/" + download.getNamefarsi()));

                        }


                        // The branch is chosen with contains rather than a suffix test, and the
                        // first match wins: "a.doc.pdf" is opened as Word because ".doc" is tested
                        // before ".pdf". An address matching none of the checks starts nothing.
                        if (addres.contains(".doc") || addres.contains(".docx")) {
                            // Word document
                            intent.setDataAndType(fileUri, "application/msword");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".pdf")) {
                            // PDF file
                            intent.setDataAndType(fileUri, "application/pdf");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".ppt") || addres.contains(".pptx")) {
                            // Powerpoint file
                            intent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".xls") || addres.contains(".xlsx")) {
                            // Excel file
                            intent.setDataAndType(fileUri, "application/vnd.ms-excel");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".zip")) {
                            // ZIP file
                            intent.setDataAndType(fileUri, "application/zip");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".rar")) {
                            // RAR file
                            intent.setDataAndType(fileUri, "application/x-rar-compressed");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".gz")) {
                            // GZIP file
                            intent.setDataAndType(fileUri, "application/gzip");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".rtf")) {
                            // RTF file
                            intent.setDataAndType(fileUri, "application/rtf");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".wav") || addres.contains(".mp3")) {
                            // Audio file
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Audio skips the chooser: from API 21 it starts
                                // MusicPlayerActivity with the URI, cover and name as extras, and
                                // below that it plays in musicDialog.
                                Intent playerIntent = new Intent(context, MusicPlayerActivity.class);
                                playerIntent.putExtra("Media", fileUri);
                                playerIntent.putExtra("cover", cover);
                                playerIntent.putExtra("Name", download.getNamefarsi());
                                context.startActivity(playerIntent);
                            } else {
                                musicDialog musicDialog = new musicDialog(activity, download.getNamefarsi(), fileUri);
                                musicDialog.show();
                            }

                        } else if (addres.contains(".gif")) {
                            // GIF file
                            intent.setDataAndType(fileUri, "image/gif");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".jpg") || addres.contains(".jpeg") || addres.contains(".png")) {
                            // Image file
                            intent.setDataAndType(fileUri, "image/jpeg");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".txt")) {
                            // Text file
                            intent.setDataAndType(fileUri, "text/plain");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        } else if (addres.contains(".3gp") || addres.contains(".mpg") ||
                                addres.contains(".mpeg") || addres.contains(".mpe") ||
                                addres.contains(".mp4") || addres.contains(".avi")) {
                            // Video files
                            intent.setDataAndType(fileUri, "video/mp4");
                            activity.startActivity(Intent.createChooser(intent, "باز کردن با"));
                        }

                    } else {

                        // Disabling the row while its download runs stops a second tap from
                        // queuing the same file again.
                        holder.perpro_lyt.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.itemView.setEnabled(false);


                        // The remote path comes from the file address, but the local target comes
                        // from the display name, which is the name the isDownload check and the
                        // open branch use.
                        Uri downloadUri = Uri.parse("http://app.example/files/" + download.getFileaddres());
                        Uri destinationUri = Uri.parse(G.Dir_Download + "/" + download.getNamefarsi());
                        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                                .setRetryPolicy(new DefaultRetryPolicy())
                                .setDestinationURI(destinationUri)
                                .setPriority(DownloadRequest.Priority.HIGH)
                                .setDownloadListener(new DownloadStatusListener() {
                                    @Override
                                    public void onDownloadComplete(int id) {
                                        // The file is recorded as downloaded right away, so a
                                        // rebind after this point colours the row as saved even
                                        // before the delayed UI reset runs.
                                        ManageFileDownload.addfile(download.getNamefarsi());

                                        G.HANDLER.postDelayed(new Runnable() {


                                            // Runs 10000 ms after completion through G.HANDLER and
                                            // restores the row to its idle, saved look.
                                            @Override
                                            public void run() {
                                                // a row scrolled away since shows another file now
                                                if (holder.getAdapterPosition() != position) return;
                                                holder.itemView.setClickable(true);
                                                holder.progressBar.setVisibility(View.GONE);
                                                holder.itemView.setEnabled(true);
                                                holder.perpro_lyt.setVisibility(View.INVISIBLE);
                                                holder.back_lyt.setBackgroundColor(Color.parseColor("#acf7a9"));
                                            }
                                        }, 10000);
                                    }

                                    @Override
                                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                        // Only re-enables the row, which allows another attempt;
                                        // the message comes from the download library.
                                        Log.e("TAG", "onDownloadFailed: " + errorMessage);
                                        Toast.makeText(context, "خطا در دریافت فایل...", Toast.LENGTH_SHORT).show();
                                        holder.itemView.setClickable(true);
                                        holder.itemView.setEnabled(true);
                                    }

                                    @Override
                                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

                                        // position is the value captured at bind time. If the
                                        // holder now shows another index, for example after
                                        // scrolling bound it to row 7 while row 2 downloads, the
                                        // update is dropped so row 7 does not show row 2's
                                        // percentage.
                                        if (holder.getAdapterPosition() != position) return;
                                        holder.Tv_percent.setText(String.valueOf(progress));
                                        holder.progressBar.setProgress(progress);
                                        holder.itemView.setClickable(false);

                                        // Reaching 100 shows a wait message, because the row stays
                                        // in its busy state until the delayed reset after
                                        // completion.
                                        if (progress == 100) {
                                            Toast.makeText(context, "لطفا کمی صبر کنید...", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });


                        // Requests run on the manager's own threads; the listener callbacks above
                        // are what change the holder.
                        downloadManager.add(downloadRequest);
                    }


                }


            }
        });
    }


    @Override
    public int getItemCount() {
        return downloads.size();
    }

    private boolean isStoragePermissionGranted() {

        return true;
    }

    /**
     * Resolves both paths to canonical form so that "..", "." and symlinks cannot make a name look
     * inside the directory when it is not. Any IOException counts as outside.
     */
    private boolean isInsideDownloadDir(String name) {
        try {
            String base = new File(G.Dir_Download + "/").getCanonicalPath();
            String target = new File(G.Dir_Download + "/" + name).getCanonicalPath();
            // The trailing separator prevents a sibling like "/dl2/x" from matching base "/dl".
            // The length test rejects an empty name, which resolves to the base itself;
            // "sub/a.pdf" passes and "../a.pdf" fails.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Caches the row's views once per inflated layout so each bind avoids repeated lookups.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        TextView Tv_title, Tv_percent;
        ProgressBar progressBar;
        View perpro_lyt, back_lyt;

        public viewholder(@NonNull View itemView) {
            super(itemView);

            Tv_title = itemView.findViewById(R.id.Tv_title);
            progressBar = itemView.findViewById(R.id.progressBar);
            Tv_percent = itemView.findViewById(R.id.Tv_percent);
            perpro_lyt = itemView.findViewById(R.id.perpro_lyt);
            back_lyt = itemView.findViewById(R.id.back_lyt);

        }
    }
}
