/*
 * Builds styled date labels as SpannableStrings. A timestamp on the current day or the day before
 * becomes a single localized word at 16sp. Any other timestamp becomes the day of month followed
 * by year/month, and each part gets its own size and colour. getDateLabel is the default entry,
 * with a 13sp tail and the primary theme colour; buildDateLabel lets callers choose both.
 */
package com.jalmebex.cmbackup.cache;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.storagetips.DateUtils;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;

import com.jalmebex.PicFolder.R;

import java.util.Calendar;

public class DateTagFormatter {

    public Context context;

    public DateTagFormatter(Context context) {
        this.context = context;
    }

    /**
     * Applies one absolute size and one colour over the whole text. fontSize is already in pixels
     * here, so callers convert from sp first.
     */
    private SpannableString styleText(String text, int fontSize, int fontColor) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(fontSize), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(fontColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public SpannableString getDateLabel(long timestamp) {
        return buildDateLabel(timestamp, 13, true);
    }

    /**
     * fontSize is in sp and only sizes the year/month tail of the last branch; the today and
     * yesterday branches ignore both parameters.
     */
    public SpannableString buildDateLabel(long timestamp, int fontSize, boolean isToday) {
        if (DateUtils.isSameDay(timestamp)) {
            return styleText(this.context.getString(R.string.photostrim_tag_today_txt), ScreenUtils.spToPx(this.context, 16.0F), Color.parseColor("#84acf1"));
        } else if (DateUtils.isYesterday(timestamp)) {
            return styleText(this.context.getString(R.string.photostrim_tag_auto_backup_result_page_success_card_second_yesterday_txt), ScreenUtils.spToPx(this.context, 16.0F), Color.parseColor("#84acf1"));
        } else {
            // Day of month in a larger font, followed by "year/month".
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(timestamp);
            // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based,
            // hence the +1 below: day 5 with month index 2 yields "5  " and a year followed by
            // "/3".
            int year = instance.get(1);
            int month = instance.get(2);
            String dayText = instance.get(5) + "  ";
            String yearMonth = year + "/" + (month + 1);
            String label = dayText + yearMonth;
            SpannableString spannableString = new SpannableString(label);
            // Span boundaries come from dayText.length(), which includes the two trailing spaces.
            // The 20sp span therefore covers the day and its gap, and the later spans cover
            // exactly the year/month part.
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this.context, 20.0F)), 0, dayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#84acf1")), 0, dayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this.context, fontSize)), dayText.length(), label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // true selects the theme's primary colour for the tail and false its secondary colour,
            // both read through the application context rather than this.context.
            if (isToday) {
                spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance(QuickApp.getAppContext()).getPrimaryColor()), dayText.length(), label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance(QuickApp.getAppContext()).getSecondaryColor()), dayText.length(), label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }
}
