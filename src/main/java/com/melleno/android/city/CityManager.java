/*
 * Turns a city-list JSON response into a flat list grouped by the uppercase pinyin initial of each
 * city name, and caches that list in a file. parseCityResponse sends each area's subArea entries
 * through parseCity, which takes the initial from toInitial and the shared pinyinFormat. It then
 * sorts by initial and inserts a header row wherever the initial changes. loadCache and saveCache
 * read and write the whole CityList with Java object serialization.
 */
package com.melleno.android.city;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityManager {
	
	net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat pinyinFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
	
	/**
	 * Despite the .json name, this file holds a Java-serialized CityList written by saveCache, not
	 * JSON text.
	 */
	public final static String cacheFilePath = ToastUtils.getCacheDirectory() + File.separator + "city.json";

	public CityManager() {
		// 设置拼音输出格式
		pinyinFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
	}
	
	/**
	 * City.name holds the one-letter initial set by parseCity, so this orders by initial.
	 * Collections.sort is stable, so cities sharing an initial keep their input order. Only the
	 * exact value "desc" reverses; null or any other value sorts ascending.
	 */
	public void sortByInitial(List<City> cities, final String sortType) {
		Collections.sort(cities, new Comparator<Object>() {// 排序
			@Override
			public int compare(Object lhs, Object rhs) {
				int flag;
				try {
					City c1 = (City) lhs;
					City c2 = (City) rhs;
					String s1 = c1.name;
					String s2 = c2.name;
					if (sortType != null && "desc".equals(sortType))// 倒序
						flag = s2.compareTo(s1);
					else
						// 正序
						flag = s1.compareTo(s2);
				} catch (Exception e) {
					System.out.println(e);
					flag = 0;
				}
				return flag;
			}
		});
	}
	
	/**
	 * 解析接口返回的城市列表
	 */
	public CityList parseCityResponse(String response) {
		if (TextUtils.isEmpty(response))
			return null;
		try {
			CityList res = new CityList();
			List<City> citys = new ArrayList<>();
			JSONObject jobj = new JSONObject(response);
			// A status of 0, or a missing status key (optInt gives 0), returns an empty CityList
			// with no fields set.
			int status = jobj.optInt("status");
			if (status == 0) {
				return res;
			}
				
			// Fields are copied as they stand: status into pageNumber, code into totalCount and
			// error into message.
			res.pageNumber = jobj.optInt("status");
			res.totalCount = jobj.optInt("code");
			res.message = jobj.optString("error");
			
			String dataStr = jobj.optString("data");
			JSONObject jdata = new JSONObject(dataStr);
				
			res.updateTime = jdata.optLong("checksum");
			
			JSONArray locations = new JSONArray(jdata.optString("location"));
			int size = locations.length();
			for (int i = 0; i < size; i++) {
				JSONObject jo = locations.optJSONObject(i);
				JSONArray subArea = jo.optJSONArray("subArea");
				String name = jo.optString("name");
				int citySize = subArea == null ? 0 : subArea.length();
				for (int j = 0; j < citySize; j++) {
					JSONObject jsonCity = subArea.optJSONObject(j);
					citys.add(parseCity(jsonCity));
				}
			}
			
			sortByInitial(citys, "asc");
			
			List<City> list = new ArrayList<>();
			// "0" only seeds the comparison; an initial is a letter or empty, so the first city
			// gets a header. Example: initials B, B, C yield header B, city, city, header C, city.
			// Headers carry id 1 and cities id 2.
			String oldFirst = "0";
			for (City city : citys) {
				if (!oldFirst.equals(city.name)) {
					// 首字母变化时插入一个分组标题项
					City header = new City();
					header.name = city.name;
					header.id = 1;
					list.add(header);
				}
				oldFirst = city.name;
				list.add(city);
			}
			res.cities = list;
			return res;
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The JSON "name" is stored in zipCode and "id" in pinyin; name then keeps only the initial of
	 * that JSON name.
	 */
	private City parseCity(JSONObject jsonCity){
		City c = new City();
		c.zipCode = jsonCity.optString("name");
		c.pinyin = jsonCity.optString("id");
		c.name = toInitial(c.zipCode);
		c.id = 2;
		return c;
	}
	
	public String toInitial(String name) {
		// An empty name makes substring throw before the try, which in parseCityResponse aborts
		// the parse with null. Only the first listed reading of the first character is used, and
		// any failed lookup leaves "".
		String first = name.substring(0, 1);
		String initial = "";
		try {
			initial = PinyinHelper.toHanyuPinyinStringArray(
					first.charAt(0), pinyinFormat)[0]
					.substring(0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return initial;
	}
	
	/**
	 * 加载城市列表的缓存response
	 * 
	 * @return
	 */
	public synchronized CityList loadCache() {
		String path = cacheFilePath;
		FileInputStream fis = null;
		ObjectInputStream in = null;
		CityList cache = null;
		try {
			// Any failure, such as a missing file or a stored class that no longer matches, is
			// only logged, and null is returned.
			fis = new FileInputStream(path);
			in = new ObjectInputStream(fis);
			cache = (CityList) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 清理资源
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return cache;
	}
	
	/**
	 * 缓存城市列表的response
	 * 
	 * @param cityList
	 */
	public synchronized void saveCache(CityList cityList) {
		String path = cacheFilePath;
		
		ensureParentDirectory(path);
		
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			fos = new FileOutputStream(path);
			out = new ObjectOutputStream(fos);
			
			out.writeObject(cityList);
			fos.flush();
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 清理资源
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	public void ensureParentDirectory(String filePath) {
		if (new File(filePath).exists()) {
			return;
		}
		
		// The parent is cut at the last "/", so the path must contain one. Nothing is created when
		// the file itself already exists.
		int index = filePath.lastIndexOf("/");
		String dir = filePath.substring(0, index);
		new File(dir).mkdirs();
	}

}
