// Stand-in for the SQLite ORM of an outside library (xUtils DbUtils); a small working replacement over android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A table per entity class, named after the class, with a column per public non-static field;
 * a field named id is the auto-increment key and is left out of the insert when null.
 */
public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		String path = app.getDatabasePath(DB_NAME).getPath();
		DbUtils dbUtils = instances.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			dbUtils = new DbUtils(new SQLiteOpenHelper(app, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase());
			instances.put(path, dbUtils);
		}
		return dbUtils;
	}

	public void saveAll(List<?> entities) throws DbException {
		try {
			db.beginTransaction();
			try {
				for (Object entity : entities) {
					String table = table(entity.getClass());
					StringBuilder names = new StringBuilder();
					StringBuilder marks = new StringBuilder();
					List<Object> values = new ArrayList<Object>();
					for (Field field : columns(entity.getClass())) {
						Object value = field.get(entity);
						if (field.getName().equals("id") && value == null) {
							continue;
						}
						names.append(names.length() > 0 ? ", \"" : "\"").append(field.getName()).append('"');
						marks.append(marks.length() > 0 ? ", ?" : "?");
						values.add(value);
					}
					db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") VALUES (" + marks + ")", values.toArray());
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			db.delete("\"" + table(entityType) + "\"", whereBuilder.getSql(), whereBuilder.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		String where = selector.getWhereBuilder().getSql();
		List<T> result = new ArrayList<T>();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM \"" + table(type) + "\"" + (where.length() > 0 ? " WHERE " + where : ""),
					selector.getWhereBuilder().getArgs());
			try {
				while (cursor.moveToNext()) {
					Object entity = type.getDeclaredConstructor().newInstance();
					for (Field field : columns(type)) {
						int i = cursor.getColumnIndex(field.getName());
						if (i >= 0 && !cursor.isNull(i)) {
							field.set(entity, read(cursor, i, field.getType()));
						}
					}
					result.add((T) entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return result;
	}

	/** Creates the entity's table when this instance has not yet done so; returns its name. */
	private String table(Class<?> type) {
		// The table takes the class's simple name, where xUtils by default uses the full class
		// name with dots turned into underscores.
		String name = type.getSimpleName();
		if (!tables.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
			List<Field> fields = columns(type);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				sql.append(i > 0 ? ", \"" : "\"").append(field.getName()).append("\" ")
						.append(field.getName().equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
			}
			db.execSQL(sql.append(')').toString());
			tables.add(type);
		}
		return name;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Only public fields become columns in this stub, where xUtils also maps non-public
		// declared fields.
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == Long.class || type == long.class) {
			return cursor.getLong(i);
		}
		if (type == Integer.class || type == int.class) {
			return cursor.getInt(i);
		}
		if (type == Short.class || type == short.class) {
			return cursor.getShort(i);
		}
		if (type == Double.class || type == double.class) {
			return cursor.getDouble(i);
		}
		if (type == Float.class || type == float.class) {
			return cursor.getFloat(i);
		}
		if (type == Boolean.class || type == boolean.class) {
			return cursor.getInt(i) != 0;
		}
		return cursor.getString(i);
	}
}
