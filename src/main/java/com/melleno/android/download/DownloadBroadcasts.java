/*
 * Pairs a register and a send helper for each of three in-app refresh signals: the download list
 * count, the recent folder list and one folder's details. Both sides use LocalBroadcastHelper with
 * the same private action string, so a receiver hears only the signal it registered for. Every
 * helper returns at once when given a null context.
 */
package com.melleno.android.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melleno.android.data.LocalBroadcastHelper;

public class DownloadBroadcasts {
	/**
	 * 下载列表 刷新广播
	 */
	private final static String BROADCAST_DATA_DOWNLOAD_LIST_COUNT_REFRESH = "broadcast_data_download_list_count_refresh";

	public static void registerDownloadListCountReceiver(Context context, BroadcastReceiver recevier){
		if(context == null) return;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_DATA_DOWNLOAD_LIST_COUNT_REFRESH );
		LocalBroadcastHelper.registerReceiver( context, recevier, intentFilter);
	}
	
	public static void sendDownloadListCountRefresh(Context context){
		if(context == null) return;
		// Only the action is set, so receivers learn that the count changed but not its new value.
		Intent intent=new Intent();
		intent.setAction(BROADCAST_DATA_DOWNLOAD_LIST_COUNT_REFRESH);
		LocalBroadcastHelper.sendBroadcast(context, intent);
	}
	
	/**
	 * 最近下载列表 刷新广播
	 */
	private final static String BROADCAST_DATA_DOWNLOAD_FOLDER_LIST_TIME_REFRESH = "broadcast_data_download_folder_list_time_refresh";

	public static void registerFolderListTimeReceiver(Context context, BroadcastReceiver recevier){
		if(context == null) return;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_DATA_DOWNLOAD_FOLDER_LIST_TIME_REFRESH);
		LocalBroadcastHelper.registerReceiver( context, recevier, intentFilter);
	}
	
	public static void sendFolderListTimeRefresh(Context context){
		if(context == null) return;
		Intent intent=new Intent();
		intent.setAction(BROADCAST_DATA_DOWNLOAD_FOLDER_LIST_TIME_REFRESH);
		LocalBroadcastHelper.sendBroadcast(context, intent);
	}
	
	/**
	 * 下载资料详情 刷新
	 */
	private final static String BROADCAST_DATA_DOWNLOAD_FOLDER_DETAILS_REFRESH = "broadcast_data_download_folder_details_refresh";
	/**
	 * Receivers of the folder details refresh read the folder id under this key as a String extra;
	 * it is null when the sender passed null.
	 */
	public final static String extraFolderId = "folderId";
	public static void registerFolderDetailsReceiver(Context context, BroadcastReceiver recevier){
		if(context == null) return;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_DATA_DOWNLOAD_FOLDER_DETAILS_REFRESH);
		LocalBroadcastHelper.registerReceiver( context, recevier, intentFilter);
	}
	
	public static void sendFolderDetailsRefresh(Context context, String folderId){
		if(context == null) return;
		Intent intent=new Intent();
		intent.setAction(BROADCAST_DATA_DOWNLOAD_FOLDER_DETAILS_REFRESH);
		intent.putExtra(extraFolderId, folderId);
		LocalBroadcastHelper.sendBroadcast(context, intent);
	}
}
