/*
 * Builds the schedule screen list from two groups, pinned and others, that a subclass supplies
 * through getGroups. splitGroups sorts raw items into those groups by isTop. getItems and
 * updateItems flatten them, adding a TYPE_HEADER row before the others, and filterTips strips
 * header rows back out. updateItems changes the lists getGroups returns, so its moves last only if
 * the subclass returns the same lists each time.
 */
package com.melleno.android.account;

import android.content.Context;
import android.util.Log;

import com.melleno.android.R;
import com.melleno.android.bean.ScheduleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 日程界面展示逻辑
 */
public abstract class ScheduleListBuilder {
	/**
	 * itemType values that tell header rows apart from schedule rows in the flattened list.
	 */
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_ITEM = 2;

	public class ScheduleGroups {
		public List<ScheduleItem> pinned;
		public List<ScheduleItem> others;
	}

	private ScheduleItem createItemTip(Context context) {
		ScheduleItem bean = new ScheduleItem();
		bean.title = context.getString(R.string.manager_schedule_item_tip);
		bean.itemType = TYPE_HEADER;
		return bean;
	}

	private ScheduleItem createSectionTip(Context context) {
		ScheduleItem bean = new ScheduleItem();
		bean.title = context.getString(R.string.manager_schedule_item_section_tip);
		bean.itemType = TYPE_HEADER;
		return bean;
	}

	public abstract ScheduleGroups getGroups();

	/**
	 * Returns a new list without header rows, so the result can be saved or split again; the input
	 * list is not changed.
	 */
	public List<ScheduleItem> filterTips(List<ScheduleItem> list){
		List<ScheduleItem> before = new ArrayList<>();
		for (ScheduleItem bean : list) {
			if (bean.itemType == TYPE_HEADER) {
				continue;
			}
			before.add(bean);
		}
		for(ScheduleItem sbean:before){
			Log.e("msg", "sbean"+sbean.title+sbean.detail+sbean.isTop);
		}
		return before;
	}

	
	/**
	 * Pinned items first, then others, with no header rows; a null group is skipped.
	 */
	public List<ScheduleItem> getAllItems() {
		List<ScheduleItem> result = new ArrayList<>();
		ScheduleGroups groups = getGroups();
		if (groups.pinned != null) {
			result.addAll(groups.pinned);
		}
		if (groups.others != null) {
			result.addAll(groups.others);
		}
		for(ScheduleItem sbean:result){
			Log.e("msg", "sbean"+sbean.title+sbean.detail+sbean.isTop);
		}
		return result;
	}

	/**
	 * The header and the others group are added only when showTips is true, so with false only
	 * pinned items come back; with true, others must be non-null.
	 */
	public List<ScheduleItem> getItems(Context context, boolean showTips) {
		ScheduleGroups plannedGroups = getGroups();
		List<ScheduleItem> result = new ArrayList<>();
		if (showTips) {
			isEmptyList(plannedGroups.pinned);
		}
		if (plannedGroups.pinned != null) {
			result.addAll(plannedGroups.pinned);
		}
		if (showTips) {
			if (!plannedGroups.others.isEmpty()) {
				result.add(createSectionTip(context));
				result.addAll(plannedGroups.others);
			}
		}
		return result;
	}

	/**
	 * @param bean 被置顶或取消置顶的日程项
	 * @param pinned 当前操作后，是否为置顶项
	 */
	public List<ScheduleItem> updateItems(Context context, ScheduleItem bean, boolean pinned) {
		List<ScheduleItem> result = new ArrayList<>();
		ScheduleGroups groups = getGroups();
		// 更新对应置顶和非置顶列表
		if (pinned) {
			groups.pinned.add(bean);
			groups.others.remove(bean);
		} else {
			groups.pinned.remove(bean);
			groups.others.add(bean);
		}

		isEmptyList(groups.pinned);

		result.addAll(groups.pinned);

		// With no other items the header row is left out, so the list ends with the pinned items.
		if (isEmptyList(groups.others)) {
			return result;
		}

		result.add(createSectionTip(context));
		result.addAll(groups.others);
		return result;
	}

	private boolean isEmptyList(List<ScheduleItem> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * isTop 为 true 的项归入置顶列表，其余归入非置顶列表
	 */
	public ScheduleGroups splitGroups(List<ScheduleItem> result) {
		ScheduleGroups plannedGroups = new ScheduleGroups();
		List<ScheduleItem> pinnedList = new ArrayList<>();
		List<ScheduleItem> otherList = new ArrayList<>();
		plannedGroups.pinned = pinnedList;
		plannedGroups.others = otherList;

		// Null or empty input still yields two empty non-null lists, which updateItems can add to.
		if (result == null || result.isEmpty()) {
			return plannedGroups;
		}

		for (ScheduleItem bean : result) {
			if (bean.isTop) {
				pinnedList.add(bean);
			} else {
				otherList.add(bean);
			}
		}

		// 置顶项按排序键升序排列
		Collections.sort(plannedGroups.pinned, new Comparator<ScheduleItem>() {
			public int compare(ScheduleItem o1, ScheduleItem o2) {
				int result = 0;
				// Only pinned items are sorted, ascending by sort key; others keep their input
				// order, and a null sort key throws.
				result = o1.getSortKey().compareTo(o2.getSortKey());
				return result;
			}
		});
		return plannedGroups;
	}
}
