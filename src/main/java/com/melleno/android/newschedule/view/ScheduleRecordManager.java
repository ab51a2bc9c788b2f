/*
 * Keeps two separate records of selected schedule cells behind a lazily created shared instance.
 * addRecord appends copied rows and their column indices to one RecordData. putRecord files rows
 * by row and column in sorted maps, and collectRows turns those maps into lists, each led by the
 * source row's first cell.
 */
package com.melleno.android.newschedule.view;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScheduleRecordManager {

	private static ScheduleRecordManager INSTANCE ;
	/**
	 * The outer map is keyed by row index and the inner one by column index, and both iterate in
	 * ascending order; putting a column again replaces the earlier row.
	 */
	private Map<Integer,Map<Integer,ScheduleRow>> datas = new TreeMap<>();
	private RecordData data = new RecordData();
	
	public static ScheduleRecordManager getInstance(){
		if(INSTANCE ==null){
			INSTANCE = new ScheduleRecordManager();
		}
		return INSTANCE ;
	}
	
	public ScheduleRecordManager(){
		data.rows = new ArrayList<>();
		data.columnIndices = new ArrayList<>();
	}
	
	
	
	public void addRecord(ScheduleRow row ,int rowIndex,int columnIndex){
		// Stores a copy, not the caller's row; rowIndex keeps only the latest value.
		data.rows.add(row.copy());
		data.rowIndex = rowIndex;
		data.columnIndices.add(columnIndex);
		for(ScheduleRow row2 : data.rows){
			Log.e("msg", "addRecord...."+row2.cells);
		}
	}
	
	public void clearRecords(){
		data.rows.clear();
		data.rowIndex = 0;
		data.columnIndices.clear();
	}
	
	public boolean hasRecords(){
		if(data.rows.size()>0){
			return true ;
		}
		return false ;
	}
	
	public RecordData getRecordData(){
		return data ;
	}
	
	public void putRecord(int rowIndex,int columnIndex,ScheduleRow row ){
		Map<Integer,ScheduleRow> rows = datas.get(rowIndex);
		if(rows==null){
			rows = new TreeMap<>();
		}
		rows.put(columnIndex, row);
		datas.put(rowIndex, rows);
		
		Log.e("msg", "==>"+rowIndex+"-->"+columnIndex);
	}
	
	public void clearAllRows(){
		datas.clear();
	}
	
	/**
	 * Returns null when nothing was put or srcRows is empty. After putRecord(2,5,a),
	 * putRecord(0,3,b) and putRecord(2,1,c), the result is [[src0, b], [src2, c, a]].
	 */
	public List<List<ScheduleRow>> collectRows(List<List<ScheduleRow>> srcRows){
		if(datas.isEmpty() ||srcRows==null|| srcRows.size()==0){
			return null ;
		}
		
		List<List<ScheduleRow>> result = new ArrayList<>();
		
		for(Integer rowIndex : datas.keySet()){
			List<ScheduleRow> rows = new ArrayList<>();
			rows.add(srcRows.get(rowIndex).get(0));
			Map<Integer, ScheduleRow> columns = datas.get(rowIndex);
			for(ScheduleRow row : columns.values()){
				rows.add(row);
			}
			
			result.add(rows);
		}
		
		return result ;
	}
}
