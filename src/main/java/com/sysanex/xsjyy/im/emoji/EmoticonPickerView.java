package com.sysanex.xsjyy.im.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Emoji keyboard under the chat input: a grid of Unicode emoji and a delete key ("/DEL").
 */
public class EmoticonPickerView extends RecyclerView {

    private static final String DEL = "/DEL";
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F618, 0x1F61C, 0x1F61D, 0x1F61E,
            0x1F620, 0x1F622, 0x1F624, 0x1F625, 0x1F628, 0x1F62D, 0x1F631, 0x1F633,
            0x1F634, 0x1F637, 0x1F642, 0x1F643, 0x1F644, 0x1F914, 0x1F917, 0x1F923,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F339, 0x1F381, 0x1F389,
            0x2764, 0x1F494, 0x1F525, 0x2B50, 0x1F31F, 0x1F388, 0x1F382
    };
    private static final int COLUMNS = 8;

    private IEmoticonSelectedListener listener;

    public EmoticonPickerView(@NonNull Context context) {
        super(context);
        init();
    }

    public EmoticonPickerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoticonPickerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView key = new TextView(parent.getContext());
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int pad = (int) (8 * getResources().getDisplayMetrics().density);
                key.setPadding(0, pad, 0, pad);
                return new ViewHolder(key) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                final String key = keyAt(position);
                ((TextView) holder.itemView).setText(DEL.equals(key) ? "\u232B" : key);
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onEmojiSelected(key);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return EMOJI.length + 1;
            }
        });
    }

    private static String keyAt(int position) {
        return position < EMOJI.length ? new String(Character.toChars(EMOJI[position])) : DEL;
    }

    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
