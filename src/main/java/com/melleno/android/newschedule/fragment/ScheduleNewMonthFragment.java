/*
 * Drives a month-wide schedule editor with three views: weekView is a header of day cells,
 * cellRecyclerView is a vertical list of rows, and selectView is a panel of shift views. initViews
 * wires the views and the toolbar, and initData then creates the grid builder, the loader and the
 * record manager and loads the current month. loadMonth resets the edit state and requests the
 * rows, which arrive through listCallback and are handed to cellCallback. Tapping a shift applies
 * it to the selected cells, and the toolbar clears, copies, undoes, pastes or uploads, with
 * setButtonEnabled keeping the buttons in step. A successful upload makes uploadCallback reset all
 * state and broadcast an action.
 */
package com.melleno.android.newschedule.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.MonthSelectDialog;
import com.melleno.android.drag.DragItemTouchCallback;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.ScheduleUserCallback;
import com.melleno.android.newschedule.adapter.CellRowAdapter;
import com.melleno.android.newschedule.adapter.GridRowAdapter;
import com.melleno.android.newschedule.adapter.ScheduleGridAdapter;
import com.melleno.android.newschedule.data.ScheduleGridBuilder;
import com.melleno.android.newschedule.view.CellAdapter;
import com.melleno.android.newschedule.view.MyCellRecyclerView;
import com.melleno.android.newschedule.view.MyGirdCellLinearLayout;
import com.melleno.android.newschedule.view.MyGridTextView;
import com.melleno.android.newschedule.view.MyScheduleLinearNewGridView;
import com.melleno.android.newschedule.view.ScheduleRecordManager;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.newschedule.view.Shift;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ScheduleNewMonthFragment extends BaseNewFragment {

    /**
     * Header of day cells; onCellDataChanged scrolls it by the same amount as a scrolled row, and
     * loadMonth resets it to zero.
     */
    private MyGirdCellLinearLayout weekView;
    private MyCellRecyclerView cellRecyclerView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Records edits for undo and gathers rows for upload; created in initData, so it is null until
     * then.
     */
    private ScheduleRecordManager dataManager;
    /**
     * Rows delivered by the last load, indexed by adapter position; replaceCells writes restored
     * cells straight into it.
     */
    private List<List<ScheduleRow>> lists;
    private MonthSelectDialog monthPickerDialog;
    private CommonTipDialog confirmDialog;
    /**
     * Colours read once in initViews and applied by setButtonEnabled; they must be set before the
     * first resetButtons call.
     */
    private int enabledTextColor;
    private int disabledTextColor;
    private LayoutInflater inflater;
    /**
     * Year and month being shown; month is in the form the picker converts by adding one. Both
     * start at 0, so the first loadMonth for a real date passes the same-month check.
     */
    private int year = 0;
    private int month = 0;

    /**
     * Start and end strings of the shown month from DateUtils; the loader uses them as the range
     * of the request.
     */
    private String monthKey, monthName;
    /**
     * Holds the number of days of the shown month (set in loadMonth), which listCallback reports
     * to the loader as its count.
     */
    private int firstDayOffset;
    private ScheduleGridBuilder scheduleModel;
    private UserRequests scheduleLoader;

    private MyScheduleLinearNewGridView selectView;
    private ImageView backView;
    private TextView cleanView, copyView, undoView, pasteView, completeView;

    // Opens the month picker for the month currently shown
    View.OnClickListener reloadListener = new View.OnClickListener() {
        public void onClick(View view) {
            showMonthPicker(year, month);
        }
    };

    /**
     * Handles taps on selectView's shift views; each view carries its Shift in data.
     */
    View.OnClickListener cellClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            MyGridTextView textView = (MyGridTextView) v;
            toggleCellSelection(textView.data, textView);
        }
    };

    /**
     * Routes each toolbar tap by view id; backView is an image, the rest are text buttons.
     */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fg_shcedule_new_month_back_tv:
                    confirmLeave();
                    break;
                case R.id.fg_shcedule_new_month_clean_tv:
                    clearCells();
                    break;
                case R.id.fg_shcedule_new_month_copy_tv:
                    copySelection();
                    break;
                case R.id.fg_shcedule_new_month_undo_tv:
                    undoChange();
                    break;
                case R.id.fg_shcedule_new_month_paste_tv:
                    pasteSelection();
                    break;
                case R.id.fg_shcedule_new_month_complete_tv:
                    upload();
                    break;
            }
        }
    };

    /**
     * Shows the loading helper between onBefore and onAfter of the submit request and hands the
     * response to handleUploadResult.
     */
    BaseResponseCallback uploadCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object data) {
            BaseResponse response = (BaseResponse) data;
            handleUploadResult(response);
        }

        @Override
        public void onBefore(Request req) {
            super.onBefore(req);
            getLoadingHelper().show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hide();
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        // ResponseChecker sees every response first; the reset below runs only when it reports
        // success.
        public void handleUploadResult(BaseResponse response) {
            ResponseChecker.handle(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.show(activity, "\u5feb\u901f\u6392\u73ed\u6210\u529f");

                // Reset all edit state after a successful upload
                dataManager.clearAllRows();
                cellRecyclerView.clearSelection();
                cellRecyclerView.resetRecords();
                clearSelection();
                resetButtons();
                dataManager.clearRecords();
                // selectLists is assigned only by copySelection, so it is still null if nothing
                // was copied before the upload.
                if (selectLists != null) {
                    selectLists.clear();
                }

                // Lets other screens reload their schedule data
                LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_month_fast_edit_upload_success"));
            }
        }
    };

    /**
     * Row adapter for cellRecyclerView and bridge that gives the row views the inflater,
     * dataManager, the recycler and the drag helper.
     */
    GridRowAdapter cellCallback = new GridRowAdapter() {

        @Override
        public void onCellDataChanged(int left, int childPosition, int parentPosition) {
            // Scrolls the visible rows and the header by the same left offset so the day columns
            // stay lined up.
            cellRecyclerView.scrollVisibleWithOffset(left, childPosition, parentPosition);
            weekView.scrollBy(left, 0);
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        public ScheduleRecordManager getCellListener() {
            return dataManager;
        }

        public MyCellRecyclerView getRecyclerView() {
            return cellRecyclerView;
        }

        public CellAdapter getCellAdapter() {
            return cellRecyclerView.getCellAdapter();
        }

        // When the selection moves to a different row adapter, the old shift highlights are
        // cleared before that adapter becomes current and the buttons are updated.
        public void onCellRowSelected(CellAdapter adapter) {
            if (!cellRecyclerView.isCurrentAdapter(adapter)) {
                clearSelection();
            }
            cellRecyclerView.setCellAdapter(adapter);
            updateSelectionState((CellRowAdapter) adapter);
        }

        public void startDrag(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }

        public boolean isClickable() {
            return true;
        }

        public boolean isAdmin() {
            return ScheduleNewMonthFragment.this.isAdmin();
        }
    };

    /**
     * Gives the loader the count, table name and parser; these are read from the fields, so they
     * reflect the last loadMonth call.
     */
    ScheduleUserCallback listCallback = new ScheduleUserCallback() {

        @Override
        public void onResponse(Object data) {
            onListsLoaded((List) data);
        }

        public int getCount() {
            return firstDayOffset;
        }

        public String getTableName() {
            return monthKey;
        }

        public ScheduleGridBuilder getParser() {
            return scheduleModel;
        }

        // Stores the rows for replaceCells and hands them to cellCallback for display.
        public void onListsLoaded(List<List<ScheduleRow>> lists) {
            ScheduleNewMonthFragment.this.lists = lists;
            cellCallback.setRows(lists);
            Log.e("msg", "response" + lists);
        }

        // On failure an empty list replaces the rows, so the previous month's rows do not stay on
        // screen.
        public void onError(Call call, Exception e) {
            onListsLoaded(new LinkedList<List<ScheduleRow>>());
            ToastUtils.show(activity, "加载失败");
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Kept for cellCallback.getInflater, which row views use to build their cells.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_schedule_new_month, container, false);
    }

    @Override
    public void initViews() {
        // Must run before resetButtons, which applies these colours.
        enabledTextColor = ColorUtils.getGreyNormalColor(activity);
        disabledTextColor = ContextCompat.getColor(activity, R.color.grey_light_color);

        weekView = findView(R.id.fg_shcedule_new_month_weekview);
        cellRecyclerView = findView(R.id.fg_shcedule_new_month_recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        cellRecyclerView.setLayoutManager(manager);
        cellRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cellRecyclerView.setAdapter(cellCallback);

        // Drag support for the cell rows
        DragItemTouchCallback dragCallback = new DragItemTouchCallback(cellCallback);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(cellRecyclerView);

        backView = findView(R.id.fg_shcedule_new_month_back_tv);
        cleanView = findView(R.id.fg_shcedule_new_month_clean_tv);
        copyView = (TextView) findView(R.id.fg_shcedule_new_month_copy_tv);
        undoView = (TextView) findView(R.id.fg_shcedule_new_month_undo_tv);
        pasteView = (TextView) findView(R.id.fg_shcedule_new_month_paste_tv);
        completeView = (TextView) findView(R.id.fg_shcedule_new_month_complete_tv);
        // Clean, copy, undo and paste start disabled; completeView is never passed to
        // setButtonEnabled, so it stays enabled.
        resetButtons();
        backView.setOnClickListener(toolbarClickListener);
        cleanView.setOnClickListener(toolbarClickListener);
        copyView.setOnClickListener(toolbarClickListener);
        undoView.setOnClickListener(toolbarClickListener);
        pasteView.setOnClickListener(toolbarClickListener);
        completeView.setOnClickListener(toolbarClickListener);

        // Shift panel: its taps go to cellClickListener, and it scrolls inside the horizontal
        // scroll view.
        selectView = findView(R.id.fg_shcedule_new_month_select_view);
        selectView.setGridTextViewOnClickListener(cellClickListener);
        selectView.setIsAdmin(isAdmin());
        selectView.setScheduleMonth(true);
        View view = findView(R.id.fg_shcedule_new_month_hsview);
        selectView.setFrameLayout((HorizontalScrollView) view);
    }

    @Override
    public void initData() {
        // Built with the user id and the admin flag; loadMonth uses it to build the day cells, and
        // listCallback hands it to the loader as parser.
        scheduleModel = new ScheduleGridBuilder(AppPreferences.getUserId(getContext()),
                AppPreferences.isGroupAdmin(getContext()));
        scheduleLoader = new UserRequests(CacheManager.getInstance(getContext()));
        dataManager = new ScheduleRecordManager();
        // Needs scheduleModel, scheduleLoader and dataManager, which are created just above, and
        // the views from initViews.
        loadMonth(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth());

        // refreshReceiver repeats this loadData call when a refresh broadcast arrives.
        selectView.setLoadScheduleManager(scheduleLoader);
        selectView.loadData();
    }

    /**
     * Loads the schedule of the given month; does nothing if it is already shown.
     */
    private void loadMonth(int newYear, int newMonth) {
        if (year == newYear && newMonth == month) {
            return;
        }
        // Selection, records and buttons from the old month are dropped before switching, so undo
        // and paste cannot act on rows of the new month.
        clearSelection();
        cellRecyclerView.clearSelection();
        cellRecyclerView.resetRecords();
        dataManager.clearRecords();
        resetButtons();

        year = newYear;
        month = newMonth;

        // True only for today's year and month; buildMonthCells receives it.
        final boolean isCurrentYearMonth = year == DateUtils.getCurrentYear() && month == DateUtils.getCurrentMonth();

        // monthKey is the table name that listCallback returns to the loader. Together with
        // monthName, it is also the range passed to loadScheduleUsers below.
        monthKey = DateUtils.getMonthStartString(year, month);
        monthName = DateUtils.getMonthEndString(year, month);

        // Despite its name, this field receives the month's day count, which listCallback later
        // returns from getCount.
        firstDayOffset = DateUtils.getDaysInMonth(year, month);

        // Day cells for the header; clicking one opens the month picker through reloadListener.
        List<ScheduleRow> days = scheduleModel.buildMonthCells(year, month, isCurrentYearMonth);
        ScheduleGridAdapter adapter = new ScheduleGridAdapter(weekView, days);
        adapter.setItemClickListener(reloadListener);

        weekView.setAdapter(adapter);

        // Scroll both views back to the first cell
        cellRecyclerView.scrollVisibleTo(0);

        weekView.scrollTo(0, 0);

        // The rows arrive later in listCallback, or an empty list on error.
        scheduleLoader.loadScheduleUsers(AppPreferences.getGroupId(getContext()), monthKey, monthName, listCallback);

    }

    /**
     * Does nothing without a current row adapter or without selected cells; only then does the
     * tapped shift change the rows.
     */
    private void toggleCellSelection(Shift shift, MyGridTextView textView) {
        if (cellRecyclerView.getCellAdapter() == null) {
            return;
        }
        // This local list is the recycler's current selection, not the copied field of the same
        // name.
        List<ScheduleRow> selectLists = cellRecyclerView.getSelectLists();
        int selectedCount = selectLists == null ? 0 : selectLists.size();
        if (selectedCount == 0) {
            return;
        }
        CellRowAdapter cellAdapter = (CellRowAdapter)cellRecyclerView.getCellAdapter();
        // With a mixed selection, the shift is set on the selected items and the tapped view
        // is always marked. Otherwise the view is marked only when applyToFirstSelected reports
        // success.
        if (cellAdapter.isSelectionMixed()) {
            cellAdapter.applyToSelected(shift);
            textView.setBgDraw(true);
        } else {
            boolean result = cellAdapter.applyToFirstSelected(shift);
            if (result) {
                textView.setBgDraw(true);
            } else {
                textView.setBgDraw(false);
            }
        }
    }

    /**
     * Asks whether unsaved changes should be uploaded before leaving.
     */
    private void confirmLeave() {
        // The dialog is created once and reused: the left button hides it and leaves, and the
        // right button hides it and uploads.
        if (confirmDialog == null) {
            confirmDialog = new CommonTipDialog(activity, "\u60a8\u7684\u6392\u73ed\u5c1a\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u9700\u8981\u4fdd\u5b58?") {
                @Override
                public void onLeftClick() {
                    confirmDialog.hide();
                    notifyBackClick();
                }

                public void onRightClick() {
                    confirmDialog.hide();
                    upload();
                }
            };
            confirmDialog.setLeftText("\u5426");
            confirmDialog.setRightText("\u662f");
        }

        // The dialog appears only when buildLists finds rows to save; otherwise the screen is left
        // at once.
        List<List<ScheduleRow>> lists = buildLists();
        if (ListUtil.isNotEmpty(lists)) {
            confirmDialog.show();
        } else {
            notifyBackClick();
        }
    }

    /**
     * With no adapter every highlight and button is cleared. Otherwise the shifts are highlighted
     * only for a non-empty selection of one kind, copy is enabled, and clean is enabled unless all
     * cells are empty.
     */
    private void updateSelectionState(CellRowAdapter adapter) {
        if (adapter == null) {
            clearSelection();
            resetButtons();
        } else {
            if (adapter.getSelectedItems().size() == 0 || adapter.isSelectionMixed()) {
                clearSelection();
            } else {
                highlightItem(adapter.getSelectedItems().get(0));
            }
            setButtonEnabled(copyView, true);
            setButtonEnabled(cleanView, !adapter.isAllEmpty());
        }

        // Paste depends only on whether something is copied, not on the adapter, so it stays
        // available across row changes.
        if (ListUtil.isNotEmpty(selectLists)) {
            setButtonEnabled(pasteView, true);
        }
    }

    /**
     * Highlights at most the first two shifts of the row's cells. A shift name that selectView
     * does not know is skipped; with three cells, only the first two are marked.
     */
    private void highlightItem(ScheduleRow scheduleRow) {
        LinkedList<Shift> linkedCells = scheduleRow.cells;
        if (linkedCells.isEmpty()) {
            return;
        }

        Shift cell = linkedCells.get(0);

        MyGridTextView textView = selectView.getGridTextView(cell.name);
        if (textView != null) {
            textView.setBgDraw(true);
        }

        if (linkedCells.size() > 1) {
            cell = linkedCells.get(1);
            textView = selectView.getGridTextView(cell.name);
            if (textView != null) {
                textView.setBgDraw(true);
            }
        }
    }

    private void clearSelection() {
        selectView.clearSelection();
    }

    private void resetButtons() {
        setButtonEnabled(cleanView, false);
        setButtonEnabled(copyView, false);
        setButtonEnabled(undoView, false);
        setButtonEnabled(pasteView, false);
    }

    /**
     * Set by copySelection and used by pasteSelection, which clears it; undo and a successful
     * upload clear it too.
     */
    private List<ScheduleRow> selectLists;

    /**
     * After releasing the current row adapter, undo is the only button left enabled.
     */
    private void clearCells() {
        cellRecyclerView.releaseCellAdapter();
        resetButtons();
        setButtonEnabled(undoView, true);
        clearSelection();
    }

    /**
     * Copies the selected cells so they can be pasted elsewhere.
     */
    private void copySelection() {
        // Keeps the recycler's selection; an empty one disables all the buttons and ends here.
        selectLists = cellRecyclerView.getSelectLists();
        if (!ListUtil.isNotEmpty(selectLists)) {
            resetButtons();
            return;
        }

        setButtonEnabled(pasteView, true);
        setButtonEnabled(copyView, false);
        // Detaching the current adapter means the next row that is selected becomes the paste
        // target.
        cellRecyclerView.setCellAdapter(null);
    }

    private void undoChange() {
        // Only the last record is used. If its row view is on screen, its adapter is refreshed;
        // otherwise the stored rows go back into lists.
        int position = dataManager.getRecordData().rowIndex;
        MyGirdCellLinearLayout girdCellLinearLayout = (MyGirdCellLinearLayout)
                cellRecyclerView.getLayoutManager().findViewByPosition(position);

        if (girdCellLinearLayout != null) {
            girdCellLinearLayout.getAdapter().notifyDataChanged();
        } else {
            // The row is not on screen, so restore its data directly
            replaceCells(position, dataManager.getRecordData().columnIndices.get(0), dataManager.getRecordData().rows);
        }

        // Records are cleared, so one undo step is kept.
        dataManager.clearRecords();
        resetButtons();
        clearSelection();

        if (selectLists != null) {
            selectLists.clear();
        }
    }

    /**
     * from plus the number of cells must stay within the row's size, or List.set throws
     * IndexOutOfBoundsException.
     */
    private void replaceCells(int adapterPosition, int from, List<ScheduleRow> cells) {
        List<ScheduleRow> cellList = lists.get(adapterPosition);
        int index = from;

        for (ScheduleRow cell : cells) {
            cellList.set(index, cell);
            index++;
        }
    }

    private void pasteSelection() {
        // An empty copy list disables paste and stops.
        if (!ListUtil.isNotEmpty(selectLists)) {
            setButtonEnabled(pasteView, false);
            return;
        }

        CellRowAdapter adapter = (CellRowAdapter) cellRecyclerView.getCellAdapter();
        Logger.logInfo("info", "zy2-----: " + adapter);

        // With no current row the copy list is kept, so paste can be tried again after a row is
        // selected.
        if (adapter == null) {
            return;
        }

        adapter.setItems(selectLists, true);
        // The list is cleared after pasting, so each copy can be pasted once.
        selectLists.clear();

        setButtonEnabled(pasteView, false);
        setButtonEnabled(copyView, false);
        setButtonEnabled(undoView, true);

        // Same highlight rule as updateSelectionState, applied to the freshly pasted items.
        if (adapter.getSelectedItems().size() == 0 || adapter.isSelectionMixed()) {
            clearSelection();
        } else {
            highlightItem(adapter.getSelectedItems().get(0));
        }
    }

    /**
     * Sets the text color, background and enabled state of a toolbar button.
     */
    private void setButtonEnabled(TextView button, boolean enabled) {
        if (enabled) {
            button.setTextColor(enabledTextColor);
            button.setBackgroundResource(R.drawable.bg_grey_normal_stroke_corner_20dp_shape);
        } else {
            button.setTextColor(disabledTextColor);
            button.setBackgroundResource(R.drawable.bg_grey_light_stroke_corner_20dp_shape);
        }
        button.setEnabled(enabled);
    }

    /**
     * Shows the month picker; the dialog uses 1-based months.
     */
    private void showMonthPicker(int year, int month) {
        if (monthPickerDialog == null) {
            monthPickerDialog = new MonthSelectDialog(getContext()) {

                public void onDateSelected(String Date, int year, int month) {

                    loadMonth(year, month - 1);
                }
            };
        }
        monthPickerDialog.setSelectedDate(year, month + 1);
        monthPickerDialog.show();
    }

    /**
     * dataManager gathers rows from cellCallback's current rows; confirmLeave and upload treat an
     * empty result as nothing to save.
     */
    private List<List<ScheduleRow>> buildLists() {
        return dataManager.collectRows(cellCallback.getRows());
    }

    private void upload() {
        // Only a non-empty result is submitted; the response goes to uploadCallback.
        List<List<ScheduleRow>> lists = buildLists();
        Log.e("msg", "lists..." + lists);
        if (ListUtil.isNotEmpty(lists)) {
            String groupId = AppPreferences.getGroupId(activity);
            scheduleLoader.submitScheduleCells(groupId, lists, uploadCallback);
        } else {
            // With nothing to submit, dataManager's rows are cleared and a message is shown.
            dataManager.clearAllRows();
            ToastUtils.show(activity, "\u60a8\u8fd8\u6ca1\u6709\u8fdb\u884c\u6392\u73ed\u54e6");
        }
    }

    /**
     * Read from preferences on each call, not cached.
     */
    private boolean isAdmin(){
        return AppPreferences.isGroupAdmin(activity);
    }

    @Override
    public void onDestroy() {
        // The dialogs are released and nulled, so a later call builds new ones.
        if (monthPickerDialog != null) {
            monthPickerDialog.release();
            monthPickerDialog = null;
        }

        if (confirmDialog != null) {
            confirmDialog.release();
            confirmDialog = null;
        }
        super.onDestroy();
        // Undoes the registration made in onAttach.
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    /**
     * Reloads selectView's shifts half a second after a refresh broadcast, posting the delay
     * through backView.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo("info", "ScheduleWeekFragment:       refreshReceiver...........");
            if ("com.melleno.android.schedule_item_refresh".equals(intent.getAction())) {
                backView.postDelayed(new Runnable() {
                    public void run() {
                        selectView.loadData();
                    }
                }, 500L);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.schedule_item_refresh");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }
}
