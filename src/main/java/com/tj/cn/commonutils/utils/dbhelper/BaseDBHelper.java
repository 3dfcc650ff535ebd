/*
 * Converts plain model objects to and from SQLite rows by reflection, using each field name as the
 * column name. fields() collects the mappable instance fields from the class up through its
 * superclasses and opens them for access. translateContentValues reads those fields into
 * ContentValues for writing. cursorfromModel builds a fresh instance and writes the cursor's
 * columns back into the same fields. get and set turn reflective access errors into
 * IllegalStateException, and the singleton keeps no other state.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 模型与数据库行之间的反射映射：字段名即列名。
 * 取本类及父类的实例字段（跳过 static、transient 和编译器生成的字段），
 * 支持 String、byte[]、基本类型及其包装类型（boolean 存为 1/0），其它类型的字段不参与映射。
 */
public class BaseDBHelper {

    private static final BaseDBHelper INSTANCE = new BaseDBHelper();

    private BaseDBHelper() {
    }

    public static BaseDBHelper getIntance() {
        return INSTANCE;
    }

    /**
     * 把模型的每个字段按字段名放入 ContentValues；值为 null 的字段写入 SQL NULL
     */
    public ContentValues translateContentValues(Object model) {
        ContentValues values = new ContentValues();
        // Fields come subclass first, then each superclass in turn. A null value is written as
        // NULL whatever the field's type. A non-null value of a type outside the branches below,
        // such as a char or an enum, is left out of the values.
        for (Field field : fields(model.getClass())) {
            String name = field.getName();
            Object value = get(field, model);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof Byte) {
                values.put(name, (Byte) value);
            } else if (value instanceof Boolean) {
                // Example: a field boolean vip = true is stored as vip=1, and cursorfromModel
                // reads it back through getInt(...) != 0.
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            }
        }
        return values;
    }

    /**
     * 用 cls 的无参构造新建模型，并从游标当前行按列名填充字段（不移动游标）。
     * 游标中没有的列保持默认值；列值为 NULL 时对象类型字段为 null，基本类型字段保持默认值。
     *
     * @throws IllegalArgumentException cls 没有可用的无参构造
     */
    public <T> T cursorfromModel(Cursor cursor, Class<T> cls) {
        T model;
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            // Lets a private no-argument constructor be used as well.
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
        for (Field field : fields(cls)) {
            // Columns are matched by field name. A field absent from the cursor's projection gives
            // -1 and keeps the value the constructor set.
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                // Primitive fields cannot hold null, so they keep their constructor value, e.g. 0
                // for an int.
                if (!type.isPrimitive()) {
                    set(field, model, null);
                }
                continue;
            }
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                // The value is read as an int and narrowed, so a stored 300 comes back as 44.
                value = (byte) cursor.getInt(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else {
                // An unsupported field type is skipped instead of failing the whole row.
                continue;
            }
            set(field, model, value);
        }
        return model;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        // The walk stops at Object, so Object's own fields are never included.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static constants, transient fields and compiler-added fields such as an inner
                // class's outer reference are not treated as columns.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                // Opened once here so that get and set below can reach private fields.
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
