/*
 * A text field paired with a counter that shows the current length over a maximum. Both values
 * come from XML attributes or from the setters. Each edit measures the text with EmojiReader and
 * refreshes the counter. On attach, an EmojiLengthFilter capped at the current maxCount is
 * installed. The maximum also sets how many lines are visible. An optional NestedScrollView is
 * told to stop intercepting touches while the field is pressed.
 */
package com.sysanex.xsjyy.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.view.common.emoji.EmojiLengthFilter;
import com.yy.mobile.emoji.EmojiReader;

public class CountEditText extends LinearLayout {
	private String hint;
	private int maxCount;
	private TextInputEditText inputView;
	private TextView countView;
	private NestedScrollView scrollerView;

	public CountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public CountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		// Inflating with this as root puts the layout's children inside this LinearLayout, so both
		// lookups below find their views.
		View view = inflate(getContext(), R.layout.count_edittext_layout, this);
		inputView = view.findViewById(R.id.count_edittext_content);
		countView = view.findViewById(R.id.count_edittext_count);
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountEditText);
			// The maximum defaults to 0 when the attribute is absent. The counter then reads "n/0"
			// and the field gets 0 lines.
			maxCount = typedArray.getInt(R.styleable.CountEditText_cet_max_count, 0);
			hint = typedArray.getString(R.styleable.CountEditText_cet_hint);
			typedArray.recycle();
		}
		// These calls run even when attrs is null, pushing a null hint and a 0 maximum to the
		// views.
		setCountHint(hint);
		setCountMaxLength(maxCount);

		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length comes from EmojiReader rather than the raw char count of the
				// Editable.
				int count = EmojiReader.INSTANCE.getTextLength(s);
				updateCount(count);
			}
		});

		inputView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// keep the outer scroller from stealing touches while the input is pressed
				if (scrollerView != null) {
					// ACTION_MASK strips the pointer index so multi-touch codes match. Returning
					// false below lets the field still handle the touch.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							scrollerView.requestDisallowInterceptTouchEvent(true);
							break;
						case MotionEvent.ACTION_UP:
							scrollerView.requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The filter is built from maxCount at attach time. Later setCountMaxLength calls change
		// the counter and line count but not this filter. Any filters set earlier are replaced.
		inputView.setFilters(new InputFilter[] {
				new EmojiLengthFilter(maxCount)
		});
	}

	private void updateCount(int count){
		countView.setText(String.format("%d/%d", count, maxCount));
	}

	public void setCountHint(String hint){
		this.hint = hint;
		inputView.setHint(hint);
	}

	public void setCountMaxLength(int length){
		this.maxCount = length;
		int count = EmojiReader.INSTANCE.getTextLength(inputView.getText());
		updateCount(count);
		// The field shows 20 characters per line, rounded up. A maximum of 50 gives ceil(2.5) = 3
		// lines, 40 gives 2 and 0 gives 0.
		int line = (int) Math.ceil(this.maxCount / 20.0);
		inputView.setLines(line);
	}

	public void setScrollerView(NestedScrollView scrollerView) {
		this.scrollerView = scrollerView;
	}

	public void setText(String text){
		inputView.setText(text);
	}

	public String getText() {
		return inputView.getText().toString();
	}
}
