/*
 * Shows a list of text entries as a dialog fragment and reports which one the user tapped.
 * newInstance stores the entries in the fragment arguments, onCreate reads them back, and
 * onCreateView inflates the layout and builds a one-column list through initView. Each row tap
 * calls the registered ItemClickListener with the dialog, the whole list and the row index.
 * Tapping the background dismisses the dialog.
 */
package com.sysanex.xsjyy.im.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.decoration.DividerItemDecoration;

import java.util.ArrayList;

public class BottomMenuDialog extends DialogFragment {

    public final static String BOTTOMMENUS = "bottommenus";

    private ArrayList<String> mDataList;
    private BaseRcvAdapter mAdapter;
    private ItemClickListener mItemClickListener;

    RecyclerView recyclerView;
    View rootView;

    /**
     * Needs rootView to be inflated first. With a null or empty list no adapter is set, so the
     * dialog shows only its background.
     */
    private void initView() {
        rootView.setOnClickListener((v) -> {
            dismissDialog();
        });
        recyclerView = rootView.findViewById(R.id.dialog_bottom_menu_recyclerView);
        if (mDataList != null && mDataList.size() != 0) {
            mAdapter = new BaseRcvAdapter<String>(getContext(), mDataList) {
                @Override
                protected BaseHolder<String> getHolder(final int position) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_menu_dialog_item, null);
                    return new BaseHolder<String>(view) {

                        private TextView textView;

                        @Override
                        protected View onCreateView() {
                            textView = itemView.findViewById(R.id.dialog_bottom_menu_textview);
                            // Row text is styled in code, and the colors come from the hosting
                            // activity's resources, so this must run while the fragment is
                            // attached.
                            textView.setTextColor(BottomMenuDialog.this.getActivity().getResources().getColor(R.color.black3));
                            textView.setBackgroundColor(BottomMenuDialog.this.getActivity().getResources().getColor(R.color.white));
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(18f);
                            return mView;
                        }

                        @Override
                        protected void refreshView(final int pos, String s) {
                            // Entries are parsed as HTML, so a caller can pass markup such as bold
                            // tags to style a row.
                            textView.setText(Html.fromHtml(s));
                            // The click listener is set again on every bind, so it carries the
                            // position of the entry the row now shows.
                            mView.setOnClickListener((v) -> {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(BottomMenuDialog.this, BottomMenuDialog.this.mDataList, pos);
                                }
                            });
                        }
                    };
                }
            };
            // A grid with one span lays the rows out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, RecyclerView.VERTICAL, R.color.divider_black));
            recyclerView.setAdapter(mAdapter);
        }
    }

    public static BottomMenuDialog newInstance(ArrayList<String> menus) {
        Bundle args = new Bundle();
        args.putStringArrayList(BOTTOMMENUS, menus);
        BottomMenuDialog fragment = new BottomMenuDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void dismissDialog() {
        FragmentUtils.dismissFragment(BottomMenuDialog.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the list is ready when initView builds the
        // adapter; without arguments the list stays null.
        if (getArguments() != null) {
            mDataList = getArguments().getStringArrayList(BOTTOMMENUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_menu_dialog, container, false);
        initView();
        return rootView;
    }

    /**
     * The listener is held only in this field and not in the arguments, so a dialog the system
     * recreates has none, and row taps do nothing until a listener is set again.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(BottomMenuDialog dialog, ArrayList<String> menus, int position);
    }

}
