/*
 * Shows a popup describing one image: name, size and modification date come from the file at the
 * URI's path, and resolution and an optional location come from the cached ImageInfo. The
 * constructor picks a date pattern from the context's locale and then fills the views at once.
 * Those views are looked up in createContentView, so showFileInfo relies on them being set by the
 * time the constructor calls it. refresh refills a visible popup, and setAnchorView re-shows it at
 * a new anchor.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.storagetips.LocaleInfo;
import com.jalmebex.support.image.ImageInfo;
import com.jalmebex.util.file.FileUtils;
import com.graphics.icons.IconLoader;

import com.jalmebex.PicFolder.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureDetailPopup extends BasePopup {
    private ImageView cancelButton;
    private TextView dateView;
    private TextView locationView;
    private TextView nameView;
    private TextView resolutionView;
    private TextView sizeView;
    private SimpleDateFormat dateFormat = null;

    public PictureDetailPopup(Uri uri, Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        LocaleInfo info = LocaleInfo.fromContext(getContext());
        String lang = info.getLanguage2();
        String country = info.getCountry2();
        Locale locale = new Locale(lang, country);
        // The Chinese pattern is used only for language zh with country CN or TW; any other pair,
        // such as zh with HK, gets the month-name pattern.
        if (!LocaleInfo.LANG_ZH.equals(lang) || (!LocaleInfo.COUNTRY_CN.equals(country) && !LocaleInfo.COUNTRY_TW.equals(country))) {
            dateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm", locale);
        } else {
            dateFormat = new SimpleDateFormat("yyyy年M月d日, HH:mm", locale);
        }

        showFileInfo(uri, context);
    }

    /**
     * Returns an empty string if formatting throws, so the date field ends up blank instead of
     * failing the popup.
     */
    private String formatDate(long date) {
        String dateString = "";
        try {
            Date mDate = new Date(date);
            dateString = dateFormat.format(mDate);
        } catch (Exception ex) {
        }
        return dateString;
    }

    private void showFileInfo(Uri uri, Context context) {
        // A null URI leaves the views as they are.
        if (uri == null) {
            return;
        }

        ImageInfo info = QuickApp.imageInfoCache.getImageInfo(uri);
        // Without cached info nothing is shown, not even the name or size, which are read from the
        // file.
        if (info != null) {
            String path = uri.getPath();
            File file = new File(path);
            // File fields are set only when the path exists; otherwise they keep their earlier
            // text, which can leave stale values after refresh.
            if (file != null && file.exists()) {
                nameView.setText(file.getName());
                sizeView.setText(Formatter.formatFileSize(context, file.length()));
                dateView.setText(formatDate(file.lastModified()));
            }
            // E.g. width 4000 and height 3000 show as 4000x3000.
            resolutionView.setText(new StringBuilder().append(info.width).append("x")
                    .append(info.height).toString());
            ((View) locationView.getParent()).setVisibility(info.location != null ? View.VISIBLE : View.GONE);
            // The row holding the location is hidden when there is none; otherwise both numbers
            // print with seven decimals, e.g. (12.5000000,-3.2500000).
            if (info.location != null) {
                locationView.setText(FileUtils.format("(%.7f,%.7f)",
                        info.location[0], info.location[1]));
            }
        }
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.picture_detail_popupwindow, null);
        cancelButton = (ImageView) contentView.findViewById(R.id.button_cancle);
        dateView = (TextView) contentView.findViewById(R.id.tv_date);
        locationView = (TextView) contentView.findViewById(R.id.tv_loaction);
        nameView = (TextView) contentView.findViewById(R.id.tv_name);
        resolutionView = (TextView) contentView.findViewById(R.id.tv_resolution);
        sizeView = (TextView) contentView.findViewById(R.id.tv_size);
        // The cancel icon is drawn gray at the progress_size dimension, converted to pixels.
        int size = this.getContext().getResources().getDimensionPixelSize(R.dimen.progress_size);
        cancelButton.setImageDrawable(IconLoader.load(
                this.getContext().getResources(), R.raw.ic_menu_cancel, Color.GRAY, size));
        cancelButton.setOnClickListener(new PictureDetailCancelListener(this));
        return contentView;
    }

    @Override
    protected int getPopupType() {
        return 3;
    }

    @Override
    protected void initPopup() {
    }

    public void refresh(Uri uri, Context context) {
        // A hidden popup ignores the call.
        if (isShowing()) {
            showFileInfo(uri, context);
        }
    }

    @Override
    public void setAnchorView(View anchorView) {
        // Only a visible popup is moved; when hidden, the new anchor is not kept by this method.
        if (isShowing()) {
            dismiss();
            show(anchorView);
        }
    }

}
