/*
 * Opens a location database that ships with the app as a raw resource, copying it into the app's
 * databases directory the first time. It then answers lookups across a three-level hierarchy.
 * Provinces are looked up by name, cities by province ID and name, and lists of cities and areas
 * by their parent ID through the "father" column. Call openDatabase before any query. While the
 * database is unopened or closed, every lookup returns null.
 */
package com.torlara.truth315.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.torlara.truth315.R;
import com.torlara.truth315.model.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class LocationDatabase {
	private Context context = null;
	private SQLiteDatabase database = null;
	/**
	 * Where getDataDirectory is /data, this gives /data/data/com.torlara.truth315/databases.
	 */
	private static final String databaseDir = "/data" 
			+ Environment.getDataDirectory() + "/com.torlara.truth315/databases";
	
	/**
	 * Stores the context only; nothing is opened until openDatabase is called.
	 */
	public LocationDatabase(Context context){
		this.context = context;
	}
	
	/**
	 * Returns the lowest provinceID whose name exactly equals the argument, or null if there is no
	 * match.
	 */
	public String findProvinceId(String province){
		String provinceId = null;
		if(database == null || !database.isOpen()){
			return provinceId;
		}
		
		String[] whereArgs = new String[]{ province };
		Cursor cursor = database.rawQuery("select provinceID from province where province " +
				"= ? order by provinceID asc", whereArgs);
		if(cursor.moveToFirst()){
			provinceId = cursor.getString(0);
		}
		cursor.close();
		return provinceId;
	}
	
	/**
	 * A city name is matched only within the given province, so the same name under another
	 * province is not returned.
	 */
	public String findCityId(String provinceId, String city){
		String cityId = null;
		if(database == null || !database.isOpen()){
			return cityId;
		}
		
		String[] whereArgs = new String[]{ provinceId, city };
		Cursor cursor = database.rawQuery("select cityID from city where father " +
				"= ? and city = ? order by cityID asc", whereArgs);
		if(cursor.moveToFirst()){
			cityId = cursor.getString(0);
		}
		cursor.close();
		return cityId;
	}
	
	/**
	 * A failure anywhere in the copy or open is caught and printed. database then stays at its
	 * previous value, so queries keep returning null if it was never opened. If the databases
	 * directory does not exist, the FileOutputStream constructor throws and no file is created.
	 */
	public void openDatabase(){
		String dbName = "location.db";
		File file = new File(databaseDir + "/" + dbName);
		try{
			// copy the bundled location database on first use
			if(!file.exists()){
				InputStream input = context.getResources().
						openRawResource(R.raw.location);
				FileOutputStream output = null;
				// copied becomes true only after a full write and close. Any earlier exception
				// makes the finally block delete the partial file, so the next call copies again
				// rather than opening a truncated database.
				boolean copied = false;
				try{
					output = new FileOutputStream(databaseDir + 
							"/" + dbName);

					byte[] buffer = new byte[1024];
					int count = 0;
					// read returns -1 at end of stream, which ends the loop; chunks of up to 1024
					// bytes are written as they are read.
					while((count = input.read(buffer)) > 0){ 
						output.write(buffer, 0, count);
					}
					output.flush();
					output.close();
					copied = true;
				}finally{
					if(!copied){
						if(output != null){
							try{
								output.close();
							}catch(Exception ignored){
							}
						}
						file.delete();
					}
					input.close();
				}
			}
			
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the database is not open, otherwise a list that may be empty. Each entry
	 * holds cityID as id and city as name, in ascending cityID order.
	 */
	public ArrayList listCities(String provinceId){
		ArrayList cityList = null;
		if(database == null || !database.isOpen()){
			return cityList;
		}
		
		String[] whereArgs = new String[]{ provinceId };
		Cursor cursor = database.rawQuery("select cityID, city from city " +
				"where father = ? order by cityID asc", whereArgs);
		cityList = new ArrayList();
		
		if(cursor.moveToFirst()){
			do{
				FileItem city = new FileItem();
				city.setId(cursor.getString(0));
				city.setName(cursor.getString(1));
				cityList.add(city);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return cityList;
	}
	
	/**
	 * Does nothing if the database was never opened or is already closed. Calling openDatabase
	 * again reopens it.
	 */
	public void closeDatabase(){
		if(database != null && database.isOpen()){
			database.close();
		}
	}
	
	public ArrayList listProvinces(){
		ArrayList provinceList = null;
		if(database == null || !database.isOpen()){
			return provinceList;
		}
		
		Cursor cursor = database.rawQuery("select provinceID, province " +
				"from province order by provinceID asc", null);
		provinceList = new ArrayList();
		
		if(cursor.moveToFirst()){
			do{
				FileItem province = new FileItem();
				province.setId(cursor.getString(0));
				province.setName(cursor.getString(1));
				provinceList.add(province);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return provinceList;
	}

	/**
	 * Areas are children of a city ID as returned by listCities or findCityId; entries hold areaID
	 * and area name.
	 */
	public ArrayList listAreas(String cityId){
		ArrayList areaList = null;
		if(database == null || !database.isOpen()){
			return areaList;
		}
		
		String[] whereArgs = new String[]{ cityId };
		Cursor cursor = database.rawQuery("select areaID, area from area " +
				"where father = ? order by areaID asc", whereArgs);
		areaList = new ArrayList();
		
		if(cursor.moveToFirst()){
			do{
				FileItem area = new FileItem();
				area.setId(cursor.getString(0));
				area.setName(cursor.getString(1));
				areaList.add(area);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return areaList;
	}
}
