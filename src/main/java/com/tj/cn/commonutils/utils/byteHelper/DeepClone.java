/*
 * Gives callers an independent copy by writing the object out and reading it back; the caller
 * casts the returned Object. A Serializable object needs a fully serializable graph, otherwise the
 * write fails and surfaces as IllegalStateException.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 深拷贝：把对象序列化后再读回，得到与原对象不共享任何可变状态的副本。
 * Serializable 对象走 Java 序列化；否则 Parcelable 对象走 Parcel（拷贝其 writeToParcel 写出的内容）。
 */
public class DeepClone {

    /**
     * @return 副本；source 为 null 时返回 null
     * @throws IllegalArgumentException 对象既不是 Serializable 也不是 Parcelable
     * @throws IllegalStateException    序列化或读回失败
     */
    public static Object deepClone(Object source) {
        if (source == null) {
            return null;
        }
        // Checked first, so a class implementing both interfaces always goes through Java
        // serialization.
        if (source instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(source);
                // Closing flushes the object stream's buffered data before the bytes are taken.
                out.close();
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("deepClone " + source.getClass().getName(), e);
            }
        }
        if (source instanceof Parcelable) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeParcelable((Parcelable) source, 0);
                // Rewinds to the start so that reading begins with the class name writeParcelable
                // wrote.
                parcel.setDataPosition(0);
                // The source's class loader lets readParcelable find app classes and their
                // CREATOR.
                return parcel.readParcelable(source.getClass().getClassLoader());
            } finally {
                // Returns the Parcel to its pool even when reading throws.
                parcel.recycle();
            }
        }
        throw new IllegalArgumentException(source.getClass().getName() + " is neither Serializable nor Parcelable");
    }
}
