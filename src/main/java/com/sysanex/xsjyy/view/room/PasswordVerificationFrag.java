/*
 * Builds a dialog entirely in code: a translucent full-screen mask and a white rounded card
 * holding a title and a numeric password field. The title, hint and length come from the arguments
 * bundle that newInstance fills. A TextWatcher hands the text to the listener whenever it reaches
 * full length. The keyboard is shown in onStart and hidden in onStop.
 */
package com.sysanex.xsjyy.view.room;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.sysanex.xsjyy.util.InputValidator;

/**
 * Asks for a numeric password of a fixed length (room password: 4, pay password: 6) over a dimmed
 * mask. When the last digit is typed the password goes to the listener; the caller closes the
 * dialog (FragmentUtils.dismissFragment) once it is accepted. Tapping the mask cancels.
 */
public class PasswordVerificationFrag extends DialogFragment {

    public interface PasswordListener {
        void onPasswordEntered(String password);
    }

    private static final String KEY_TITLE = "title";
    private static final String KEY_HINT = "hint";
    private static final String KEY_LENGTH = "length";

    /**
     * A plain field, not part of the arguments. If the framework recreates the fragment, this
     * stays null until setListener is called again, and passwords typed in the meantime are
     * dropped.
     */
    private PasswordListener listener;
    private EditText input;

    /**
     * The values go into the arguments bundle, where onCreateView reads them. Length should be the
     * number of digits the listener expects.
     */
    public static PasswordVerificationFrag newInstance(String title, String hint, int length) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_HINT, hint);
        args.putInt(KEY_LENGTH, length);
        PasswordVerificationFrag frag = new PasswordVerificationFrag();
        frag.setArguments(args);
        return frag;
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Falls back to 6 digits when no length was stored.
        final int length = args.getInt(KEY_LENGTH, 6);

        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(0x80000000);
        // Taps outside the card reach the mask and close the dialog.
        root.setOnClickListener(v -> FragmentUtils.dismissFragment(this));

        LinearLayout card = new LinearLayout(requireContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(20), dp(20), dp(20), dp(24));
        // The card is clickable so that taps on it are consumed here and do not fall through to
        // the mask's dismiss.
        card.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        card.setBackground(bg);
        root.addView(card, new FrameLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView title = new TextView(requireContext());
        title.setText(args.getString(KEY_TITLE));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        card.addView(title);

        input = new EditText(requireContext());
        input.setHint(args.getString(KEY_HINT));
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter stops input at length digits, so the full length is reached exactly on the
        // last digit and never passed.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        input.setGravity(Gravity.CENTER);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        input.setLetterSpacing(0.5f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(16);
        card.addView(input, lp);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires every time the text becomes full length. For length 4, typing 1234,
                // deleting one digit and typing 5 sends 1234 and then 1235.
                if (s.length() == length && listener != null) {
                    listener.onPasswordEntered(s.toString());
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // input is created in onCreateView, which runs before onStart, so it is already set here.
        InputValidator.setKeyboardVisible(requireContext(), input, true);
    }

    @Override
    public void onStop() {
        // Hides the keyboard while the fragment is still started, before super.onStop runs.
        InputValidator.setKeyboardVisible(requireContext(), input, false);
        super.onStop();
    }
}
