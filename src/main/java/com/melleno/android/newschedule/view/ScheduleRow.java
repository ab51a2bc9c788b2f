/*
 * Holds one row's key, name, checked flag and the shifts in its cell, and supports deep copies and
 * toggling a shift in or out of that cell. indexOfCell and addOrRemoveCell work as a pair: the
 * first finds a shift's position by code, and the second appends at -1 or removes at the position
 * found.
 */
package com.melleno.android.newschedule.view;

import java.util.LinkedList;

public class ScheduleRow implements Cloneable {
    public String key;
    public String name;
    public LinkedList<Shift> cells;
    public boolean checked;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ScheduleRow copy() {
        try {
            // super.clone copies key, name and checked. cells is then replaced by a new list
            // holding each shift's copy, so edits to the copy's list leave the original list
            // alone; cells must be non-null.
            ScheduleRow row = (ScheduleRow) super.clone();
            row.cells = new LinkedList<>();
            for (Shift cell : this.cells) {
                row.cells.add(cell.copy());
            }
            return row;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return cells.toString();
    }

    public String getCellKeys() {
        if (cells == null || cells.isEmpty()) {
            return "";
        } else if (cells.size() == 2) {
            return cells.get(0).code + "," + cells.get(1).code;
        } else {
            return cells.get(0).code;
        }
    }

    /**
     * 返回单元格在list中的位置
     */
    public int indexOfCell(Shift cell) {
        if (cells == null || cells.isEmpty()) {
            return -1;
        }
        int index = -1;
        final int size = cells.size();
        for (int i = 0; i < size; i++) {
            Shift item = cells.get(i);
            if (item.code.equals(cell.code)) {
                index = i;
                break;
            }
        }
        // With codes A and B stored, looking up C returns 2 rather than -1, so a caller can tell a
        // full cell from one that has room.
        if (index == -1 && size == 2) {
            index = 2; //未找到且已有两个班次时返回2
        }
        return index;
    }

    /**
     * 操作指定的单元格
     */
    public boolean addOrRemoveCell(int index, Shift cell) {
        if (cells == null) {
            return false;
        }
        // -1 appends the shift at the end; any other index removes the shift at that position.
        if (index == -1) {
            cells.add(cell);
        } else {
            cells.remove(index);
        }
        return true;
    }
}
