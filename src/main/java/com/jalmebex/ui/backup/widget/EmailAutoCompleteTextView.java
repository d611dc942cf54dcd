/*
 * Offers email domain completions while the user types an address. init wires up a text watcher, a
 * suggestion adapter over the fixed domain list and an item-click listener, each holding a
 * reference to this view, and then sets the drop-down background.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.jalmebex.PicFolder.R;

import java.util.Arrays;

public class EmailAutoCompleteTextView extends AutoCompleteTextView {


	// email自动完成后缀选择表
	private static final String[] DOMAIN_SUFFIXES = {
		"@gmail.com",
		"@hotmail.com", 
		"@yahoo.com", 
		"@mail.ru", 
		"@naver.com",
		"@yandex.ru", 
		"@outlook.com", 
		"@googlemail.com", 
		"@qq.com", 
		"@live.com"};
	private Context                context;
	
	CharSequence pendingText = null;
	
	private EmailSuggestAdapter suggestionAdapter;

	public EmailAutoCompleteTextView(Context context) {
		super(context);

		init(context);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * 初始化email的弹出
	 */
	private void init(Context context) {
		this.context = context;

		addTextChangedListener(new EmailTextWatcher(this));

		// Arrays.asList gives a fixed-size list backed by the array, so the adapter cannot add
		// suffixes to it or remove them.
		suggestionAdapter = new EmailSuggestAdapter(this,this.context, R.layout.photostrim_tag_email_auto_complete_textview_item_layout, Arrays.asList(DOMAIN_SUFFIXES));

		setAdapter(suggestionAdapter);

		setOnItemClickListener(new EmailSuggestionClickListener(this));

		setDropDownBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.photostrim_tag_email_auto_complete_bg));

	}

	// widened for EmailSuggestionClickListener, which sits in this package
	@Override
	protected void replaceText(CharSequence text) {
		super.replaceText(text);
	}

	// filter for any input length, including empty text
	@Override
	public boolean enoughToFilter() {
		return true;
	}

}
