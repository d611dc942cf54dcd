/*
 * Builds the feedback form in code and keeps the chosen pictures as open ImageSource objects in
 * attachments. The picker result comes back through onActivityResult, which adds a tappable
 * thumbnail. A tap on submit calls submit(false), and a long press calls onSubmitLongClick. That
 * path stops logging first and calls submit(true), so each early exit in submit must start logging
 * again. submit writes every file before the upload thread starts, and onDestroy closes all
 * remaining sources.
 */
package com.jalmebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cmcm.cloud.logging.core.LogManager;
import com.jalmebex.ui.cloud.ZipUtil;
import com.jalmebex.util.image.ImageSource;
import com.jalmebex.util.net.CancelableCallback;
import com.jalmebex.util.storage.StorageUtils;

import info.quickpic.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The feedback form: the message, a contact, and up to three pictures. Submitting writes them to
 * the Feedback folder (the message as feedback.txt, each picture as a file) and uploads the files
 * as one multipart POST (FeedbackUploadTask); the folder is deleted after the upload. A long press
 * on submit also sends the app's log files.
 */
public class FeedbackActivity extends AnimationResources implements View.OnClickListener {
    /**
     * Caps attachments; updateAttachments hides the add button once this many are attached.
     */
    static final int MAX_ATTACHMENTS = 3;
    /**
     * Request code that onActivityResult checks to recognise the image picker's result.
     */
    static final int REQUEST_IMAGE = 1;

    EditText contentEdit;
    EditText contactEdit;
    LinearLayout attachmentLayout;
    Button addButton;
    Button submitButton;
    /**
     * The pictures attached, as ImageSource, in the order shown.
     */
    final ArrayList attachments = new ArrayList(MAX_ATTACHMENTS);
    final CancelableCallback cancelCallback = new FeedbackCheckCallback(this);
    /**
     * Created in submit just before the upload thread starts; before that it is null.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_title_feedback);
        enableHomeAsUp(true);
        float density = getResources().getDisplayMetrics().density;
        // Sixteen density-independent pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        contentEdit = new EditText(this);
        contentEdit.setHint(R.string.feedback_hint_content);
        contentEdit.setMinLines(4);
        content.addView(contentEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contactEdit = new EditText(this);
        contactEdit.setHint(R.string.feedback_hint_contact);
        contactEdit.setSingleLine(true);
        content.addView(contactEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        attachmentLayout = new LinearLayout(this);
        attachmentLayout.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(attachmentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addButton = new Button(this);
        addButton.setText(R.string.feedback_add_image);
        addButton.setOnClickListener(this);
        content.addView(addButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButton = new Button(this);
        submitButton.setId(R.id.submit);
        submitButton.setText(R.string.feedback_submit);
        submitButton.setOnClickListener(this);
        // A long press goes to a separate listener, which leads to onSubmitLongClick and the log
        // upload.
        submitButton.setOnLongClickListener(new SubmitLongClickListener(this));
        content.addView(submitButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
        // With no attachments yet, this hides the empty thumbnail row and shows the add button.
        updateAttachments();
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // If no picker app handles the intent, launch returns false and nothing happens.
            ActivityLauncher.launch(this, intent, REQUEST_IMAGE);
        } else if (v == submitButton) {
            submit(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips results from other requests, cancelled picks and results that carry no uri.
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        ImageSource image;
        try {
            // If the pick cannot be opened as an ImageSource, it is dropped without telling the
            // user.
            image = ImageSource.open(getContentResolver(), data.getData());
        } catch (Exception e) {
            return;
        }
        attachments.add(image);
        // Thumbnails are 64 dp squares, e.g. 192 px at density 3.0.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageURI(data.getData());
        // Tapping a picture removes it.
        view.setOnClickListener(new ImageRemoveListener(this, view, image));
        attachmentLayout.addView(view, new LinearLayout.LayoutParams(size, size));
        updateAttachments();
    }

    /**
     * Another picture can be added while fewer than MAX_ATTACHMENTS are.
     */
    void updateAttachments() {
        // For example, with three pictures attached, 3 < 3 is false, so the add button disappears
        // until one is removed.
        addButton.setVisibility(attachments.size() < MAX_ATTACHMENTS ? View.VISIBLE : View.GONE);
        attachmentLayout.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Submits with the app's log files: logging stops (writing out what it holds) until the
     * upload is over.
     */
    void onSubmitLongClick() {
        // Logging must stop before submit so that the zipped log folder reflects what logging
        // held.
        LogManager.stop();
        submit(true);
    }

    /**
     * Writes the message and the pictures to the Feedback folder and uploads them on another
     * thread. An empty message is not sent.
     */
    void submit(boolean withLogs) {
        String text = contentEdit.getText().toString().trim();
        // A message that is blank after trimming is refused with a toast, and nothing is written.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            if (withLogs) {
                // Restarts the logging that onSubmitLongClick stopped, since no upload will
                // follow.
                LogManager.start();
            }
            return;
        }
        ArrayList files = new ArrayList();
        // All output goes to one fixed folder, so a later submit overwrites files of the same
        // names.
        File dir = new File(StorageUtils.getBaseDir() + "/Feedback");
        try {
            dir.mkdirs();
            File message = new File(dir, "feedback.txt");
            OutputStream out = new FileOutputStream(message);
            try {
                // The message is written as UTF-8 and always becomes the first file in the upload
                // list.
                out.write(buildMessage(text).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            files.add(message);
            for (int i = 0; i < attachments.size(); i++) {
                // Each picture is named by its position, e.g. image_0.jpg, and its bytes are
                // copied unchanged whatever their real format.
                File picture = new File(dir, "image_" + i + ".jpg");
                InputStream in = ((ImageSource) attachments.get(i)).openInputStream();
                out = new FileOutputStream(picture);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                files.add(picture);
            }
            File logs = new File(getFilesDir(), "logs");
            // Logs are added only on the long-press path, and only if the logs folder exists; the
            // whole folder is zipped into one file.
            if (withLogs && logs.isDirectory()) {
                File zip = new File(dir, "logs.zip");
                ZipUtil.zipFile(logs.getPath(), zip.getPath());
                files.add(zip);
            }
        } catch (Exception e) {
            // Any failure while writing cancels the upload, and files already written stay in the
            // folder.
            onSubmitFailed();
            if (withLogs) {
                LogManager.start();
            }
            return;
        }
        // The dialog is indeterminate and cannot be cancelled, which blocks the form while the
        // upload thread runs.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.feedback_sending), true, false);
        // File writing happens on the calling thread; only the upload itself runs on a new thread.
        new Thread(new FeedbackUploadTask(this, files)).start();
    }

    /**
     * The message as sent: the text, the contact, where the form was opened from, and the app and
     * device versions.
     */
    String buildMessage(String text) {
        String version = "";
        try {
            // If the version cannot be read, the message carries an empty version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // The opener may name where the form came from under "from_in_default"; without it, the
        // from line is empty.
        String from = getIntent().getStringExtra("from_in_default");
        return "content: " + text + "\n"
                + "contact: " + contactEdit.getText().toString().trim() + "\n"
                + "from: " + (from != null ? from : "") + "\n"
                + "version: " + version + "\n"
                + "device: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + "\n";
    }

    void onSubmitSuccess() {
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    void onSubmitFailed() {
        Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Every attached ImageSource is still open here, because removing one is left to its tap
        // listener.
        for (Object image : attachments) {
            ((ImageSource) image).close();
        }
        super.onDestroy();
    }
}
