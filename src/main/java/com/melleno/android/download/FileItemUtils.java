/*
 * Builds display strings for download counts, file sizes, dates and progress, and filters, sorts
 * and groups FileItemBean lists. The list helpers change beans and lists in place and return them,
 * so they can be chained. formatFileSize builds on formatSizeWithUnit, and both share
 * formatDecimal with formatDownloadCount. Name helpers strip a URL query before FileTypes
 * classifies a name; FileOpener relies on normalizeFileKey for this.
 */
package com.melleno.android.download;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.offline.db.FileDao;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TimeUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileItemUtils {

	private FileItemUtils() {
	}

	/**
	 * Below 1000 the count prints as is, below a million with k, above that with w; multiplying by
	 * unit makes the division floating point. Examples: 1234 rounds up to "1.24k", 15001 to
	 * "15.1k", 250000 is "250k", and 1234567 is cut to "123w".
	 */
	public static String formatDownloadCount(int downCount) {
		if(downCount < 0)
			downCount = 0;
		String num = "";
		if (downCount < kiloBase) {
			num += downCount;
		} else if (downCount < tenThousand) {
			num += formatDecimal(2, downCount * unit / kiloBase)
					+ kiloSuffix;
		} else if (downCount < kiloBase * 100) {
			num += formatDecimal(1, downCount * unit / kiloBase)
					+ kiloSuffix;
		} else if (downCount < kiloBase * kiloBase) {
			num += formatDecimal(0, downCount * unit / kiloBase) + kiloSuffix;
		} else {
			num += formatDecimal(0, downCount * unit / tenThousand)
					+ wanSuffix;
		}

		return "下载" + num + "次";
	}
	
	private static String formatDecimal(int decimalCount, double val) {
		DecimalFormat df;
		if (decimalCount == 2)
			df = new DecimalFormat("#.##");
		else if (decimalCount == 1)
			df = new DecimalFormat("#.#");
		else
			df = null;
		
		// ROUND_UP goes away from zero, so any remainder bumps the last digit: 1.231 becomes
		// "1.24". The "#" patterns then drop trailing zeros, so 1.0 prints "1".
		if (df != null)
			return df.format(new BigDecimal(val).setScale(decimalCount,
					BigDecimal.ROUND_UP));
		// When decimalCount is 0 the value is cut toward zero, not rounded.
		return "" + ((int) val);
	}

	public static String formatFileSize(long size) {
		if (size < 0)
			size = 0;
		// Keeps about three significant digits: a two-digit integer part is redone with one
		// decimal, three or more digits drop the decimals but keep the unit, the last character.
		// Example: 12640 bytes first gives "12.35K", then "12.4K"; 130000 bytes gives "126.96K",
		// then "126K". Zero or negative sizes give "0.00K".
		String s = formatSizeWithUnit(size, 2);
		int index = s.indexOf(".");
		if (index == -1)
			return s;
		String prefix = s.substring(0, index);
		String suffix = s.substring(index + 1, s.length());
		String lastCh = s.substring(s.length() - 1, s.length());
		int prefixLen = prefix.length();
		if (prefixLen > 2) {
			s = prefix + lastCh;
		} else if (prefixLen == 2) {
			s = formatSizeWithUnit(size, 1);
		}
		return s;
	}
	
	private static String formatSizeWithUnit(long size, int decimalCount){

		if (size <= 0) {
			return "0.00K";
		}

		// Sizes step by 1024, unlike the decimal 1000 used for counts.
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		if (size < kb)
			return formatDecimal(decimalCount, size) + byteSuffix;
		else if (size < mb)
			return formatDecimal(decimalCount, size / ((double)kb)) + upperKiloSuffix;
		else if (size < gb)
			return formatDecimal(decimalCount, size / ((double)mb)) + megaSuffix;
		else
			return formatDecimal(decimalCount, size / ((double)gb)) + gigaSuffix;
	}
	
	public static boolean hasLocalFile(String path) {
		File file;
		if (!TextUtils.isEmpty(path)) {
			file = new File(path);
			// True for an existing regular file or a directory with at least one entry; an empty
			// path, a missing path or an empty or unreadable directory gives false.
			if(file.isFile() && file.exists()){
				return true;
			}else if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files != null && files.length > 0){
					return true;
				}
			}
		}
		return false;
	}
	
	public static List<FileItemBean> filterExistingFiles(List<FileItemBean> fileList){
		if(ListUtil.isNotEmpty(fileList)){
			// Beans without a local file are removed through the iterator, so the caller's list is
			// changed and must support removal; a list failing the ListUtil check gives null.
			Iterator<FileItemBean> it = fileList.iterator();
			while(it.hasNext()){
				FileItemBean bean = it.next();
				if(!FileItemUtils.hasLocalFile(bean.getLocalFilePath())){
					it.remove();
				}
			}
			return fileList;
		}
		return null;
	}

	public static List<FileItemBean> sortByWeight(List<FileItemBean> list,
			boolean isAsc) {
		if (!ListUtil.isNotEmpty(list))
			return list;
		if (isAsc) {
			Collections.sort(list, new Comparator<FileItemBean>() {
				@Override
				public int compare(FileItemBean lhs, FileItemBean rhs) {
					return lhs.getWeight().compareTo(rhs.getWeight());
				}
			});
		} else {
			Collections.sort(list, new Comparator<FileItemBean>() {
				@Override
				public int compare(FileItemBean lhs, FileItemBean rhs) {
					return rhs.getWeight().compareTo(lhs.getWeight());
				}
			});
		}
		return list;
	}

	public static List<FileItemBean> fillFileDescriptions(
			List<FileItemBean> fileList) {
		if (!ListUtil.isNotEmpty(fileList))
			return fileList;
		String size;
		String date;
		String descText;
		for (FileItemBean f : fileList) {
			size = FileItemUtils.formatFileSize(f.getFileSize());
			date = TimeUtils.formatSmartDate(new Date(f.getUpdatedAtDate()));
			descText = TextFormatUtil.joinStatusAndTime(size, date);
			f.setDescString(descText);
		}
		return fileList;
	}

	public static List<FileItemBean> latestPerFolder(List<FileItemBean> fileList) {
		if (!ListUtil.isNotEmpty(fileList))
			return fileList;
		// The LinkedHashMap keeps folders in first-seen order; a later bean replaces the stored
		// one only if strictly newer, so ties keep the earlier bean. Kept beans get a date-only
		// description, replacing any set by fillFileDescriptions.
		LinkedHashMap<String, FileItemBean> map = new LinkedHashMap<String, FileItemBean>();
		FileItemBean old;
		for (FileItemBean f : fileList) {
			old = map.get(f.getFolderId());
			if (old != null) {
				if (f.getUpdatedAtDate() > old.getUpdatedAtDate()) {
					map.put(f.getFolderId(), f);
				}
			} else {
				map.put(f.getFolderId(), f);
			}
		}
		if (map.size() > 0) {
			List<FileItemBean> result = new ArrayList<FileItemBean>();
			for (Map.Entry<String, FileItemBean> entry : map.entrySet()) {
				FileItemBean f = entry.getValue();
				f.setDescString(formatDate(f.getUpdatedAtDate()));
				result.add(f);
			}
			return result;
		}
		return null;
	}

	private static String formatDate(long time){
		if(time<0)time=0;
		return TimeUtils.formatSmartDate(new Date(time));
	}

	public static List<FileItemBean> getUnfinishedFiles() {
		// Only status 2 is excluded. A DAO result failing the ListUtil check is returned as is,
		// possibly null, which countUnfinishedFiles counts as 0.
		List<FileItemBean> files = FileDao.getAllFiles();
		if (!ListUtil.isNotEmpty(files)) {
			return files;
		}
		List<FileItemBean> fileList = new ArrayList<FileItemBean>();

		for (FileItemBean f : files) {
			if (f.getDownStatus() != 2) {
				fileList.add(f);
			}
		}

		return fileList;
	}

	/**
	 * 未完成下载的文件数量
	 * 
	 * @return
	 */
	public static int countUnfinishedFiles() {
		List<FileItemBean> files = getUnfinishedFiles();
		int cnt = 0;

		if (files != null)
			cnt = files.size();

		return cnt;
	}

	public static String normalizeDateString(String originDate) {
		if (TextUtils.isEmpty(originDate))
			return "";
		// The text must begin in this pattern; a parse failure is logged and gives "", as does
		// empty input.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = "";
		try {
			date = TimeUtils.formatDate(sdf.parse(originDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static List<Integer> typesFromMask(int mask) {
		List<Integer> types = null;
		// 掩码的三个二进制位分别对应类型 1、2、3
		switch (mask) {
		case 1:
			types = Arrays.asList(1);
			break;
		case 2:
			types = Arrays.asList(2);
			break;
		case 3:
			types = Arrays.asList(1, 2);
			break;
		case 4:
			types = Arrays.asList(3);
			break;
		case 5:
			types = Arrays.asList(1, 3);
			break;
		case 6:
			types = Arrays.asList(2, 3);
			break;
		case 7:
			types = Arrays.asList(1, 2, 3);
			break;
		}
		return types;
	}

	
	private static String stripQuery(String name){
		if (TextUtils.isEmpty(name))
			return "";
		// Keeps the text before the first "?", so "a.pdf?t=1" becomes "a.pdf"; split takes a
		// regex, hence the escaped mark. A name made only of "?" splits into no parts and is kept.
		if (name.contains(questionMark)) {
			String[] arr = name.split(questionMarkRegex);
			if (arr != null && arr.length > 0) {
				name = arr[0];
			}
		}
		return name;
	}
	
	public static String normalizeName(String name){
		name = FileItemUtils.stripQuery(name);
		return FileTypes.getFileName(name);
	}
	
	public static String normalizeFileKey(String name, String path) {
		if(TextUtils.isEmpty(name) && TextUtils.isEmpty(path))
			return "";
		name = TextUtils.isEmpty(name) ? "" : name;
		// For a document name the key becomes the extension of the query-stripped path; otherwise
		// it is the lowercased name.
		name = name.toLowerCase();
		path = TextUtils.isEmpty(path) ? "" : path;
		
		if(FileTypes.isDocument(name)){
			return FileTypes.getExtension(FileItemUtils.stripQuery(path));
		}
		return name;
	}
	
	public static String formatProgressText(long fileSize, int downCount, String downPercent){
		String size = FileItemUtils.formatFileSize(fileSize);
		String count = FileItemUtils.formatDownloadCount(downCount);
		return TextFormatUtil.joinThreeParts(size, count, downPercent);
	}

	public static String formatSizeAndPercent(long fileSize, int downCount){
		String size = FileItemUtils.formatFileSize(fileSize);
		String count = FileItemUtils.formatDownloadCount(downCount);

		// Only size and download count are joined, with tabs.
		return TextFormatUtil.joinWithTabs(size, count);
	}
	public static int computePercent(long progress, long totalSize) {
		// Float division avoids integer truncation: 512 of 2048 gives 25. With a zero total,
		// positive progress gives infinity, cast to Integer.MAX_VALUE, and zero progress gives
		// NaN, cast to 0.
		return (int) ((float) progress / totalSize * 100);
	}
	
	// constants--------------------------------------------------------------
	public static final int tenThousand = 10000;
	public static final int kiloBase = 1000;
	public static final double unit = 1.0;

	public static final String kiloSuffix = "k";
	public static final String wanSuffix = "w";
	public static final String decimalPoint = ".";
	public static final String questionMark = "?";
	public static final String questionMarkRegex = "\\?";
	public static final String byteSuffix = "B";
	public static final String upperKiloSuffix = "K";
	public static final String megaSuffix = "M";
	public static final String gigaSuffix = "G";
}
