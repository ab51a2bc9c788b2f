/*
 * Lets the user pick a credit reward from four fixed amounts in a two-column grid or type a custom
 * amount, and reports it through onRewardConfirmed when OK is tapped. selectedIndex tracks the
 * chosen grid item, with -1 meaning none. Typing text clears the grid choice and tapping an item
 * clears the text, so only one source is set at a time. The first option starts selected, matching
 * the field's default of 0.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.CreditsAdapter;
import com.melleno.android.bean.SelectionState;
import com.melleno.android.view.RedRewardTopView;

import java.util.ArrayList;
import java.util.List;

public abstract class CreditsRewardDialog extends DeleteConfirmDialog {

    private RedRewardTopView redRewardTopView;
    private TextView okButton;
    private EditText editText;

    private RecyclerView recyclerView;
    private CreditsAdapter adapter;
    /**
     * Adapter position of the selected option, or -1 for none; its default of 0 matches the
     * pre-selected first option.
     */
    private int selectedIndex;
    private final int spanCount = 2;
    private final int spacingPx = 45;

    public CreditsRewardDialog(Context context) {
        super(context, R.layout.dialog_credits_reward);
    }

    @Override
    public void initView(View rootView) {
        // The parent's setup runs before this dialog's own views are looked up.
        super.initView(rootView);

        redRewardTopView = rootView.findViewById(R.id.layout_red_reward_top_view);
        okButton = rootView.findViewById(R.id.dialog_credits_reward_ok);
        editText = rootView.findViewById(R.id.dialog_credits_reward_et);
        recyclerView = rootView.findViewById(R.id.dialog_credits_reward_recyclerView);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a non-empty value drops any grid selection. When onItemClick clears the
                // text this fires with empty text, so the new selection is left alone.
                if (!TextUtils.isEmpty(editText.getText().toString()) && hasSelection()) {
                    selectedIndex = -1;
                    adapter.clearSelection();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        okButton.setOnClickListener(new RewardOkClickListener());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration itemDecoration = new cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration(spacingPx, spacingPx, false);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new CreditsAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setData(buildRewardOptions());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping an item clears the typed amount, then either moves the selection, e.g.
                // from 0 to 2 by deselecting item 0, or, when the selected item is tapped again,
                // sets selectedIndex to -1.
                SelectionState item = adapter.getItem(position);
                if (item != null) {
                    editText.setText("");
                    if (hasSelection()) {
                        if (selectedIndex != position) {
                            adapter.getItem(selectedIndex).selected = false;
                            adapter.notifyItemChanged(selectedIndex); // 更新前一个条目
                            selectedIndex = position;
                        }
                        else if (item.selected) {
                            selectedIndex = -1;
                        }
                    }
                    else {
                        selectedIndex = position;
                    }

                    // Toggles the tapped item; with the bookkeeping above this selects a newly
                    // tapped item and deselects a tapped-again one.
                    item.selected = !item.selected;

                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    private boolean hasSelection() {
        return selectedIndex != -1;
    }

    /**
     * Builds the four options; each option's position field holds its credit amount (1, 3, 5, 10),
     * not its list index, and only the first starts selected.
     */
    private List<SelectionState> buildRewardOptions() {
        List<SelectionState> options = new ArrayList<>();
        SelectionState one = new SelectionState();
        one.selected = true;
        one.position = 1;
        options.add(one);

        SelectionState three = new SelectionState();
        three.position = 3;
        options.add(three);

        SelectionState five = new SelectionState();
        five.position = 5;
        options.add(five);

        SelectionState ten = new SelectionState();
        ten.position = 10;
        options.add(ten);

        return options;
    }

    /**
     * Returns to the initial state: selectedIndex 0, the adapter's first item selected and no
     * typed amount.
     */
    public void resetSelection() {
        selectedIndex = 0;
        adapter.selectFirst();
        editText.setText("");
    }

    class RewardOkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The amount comes from whichever source is set: neither reports 0, a selection
            // reports that option's amount, and text is parsed as an int. With both set no
            // callback runs; the listeners above keep that state from arising. The dialog is not
            // hidden here.
            if (v.getId() == R.id.dialog_credits_reward_ok) {
                String editContent = editText.getText().toString();
                if (!hasSelection() && TextUtils.isEmpty(editContent)) {
                    onRewardConfirmed(0);
                }
                else if (hasSelection() && TextUtils.isEmpty(editContent)) {
                    int credits = adapter.getItem(selectedIndex).position;
                    onRewardConfirmed(credits);
                }
                else if (!hasSelection() && !TextUtils.isEmpty(editContent)) {
                    // Text that is not an int, such as "abc" or a value past int range, is only
                    // logged, so the callback is skipped.
                    try {
                        int credits = Integer.valueOf(editContent);
                        onRewardConfirmed(credits);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public abstract void onRewardConfirmed(int score);

    /**
     * A null or empty title falls back to the default string resource.
     */
    public void setRewardTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.thanks_to_reward_credits_question);
        }
        redRewardTopView.setTitle(title);
    }

    @Override
    public int getWindowAnimations() {
        return R.style.popupSweetAnim;
    }
}
