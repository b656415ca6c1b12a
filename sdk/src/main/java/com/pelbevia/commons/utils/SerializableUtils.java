/*
 * Converts objects to Java serialization bytes and back. The deserialize overloads that take a
 * list read through AntObjectInputStream, so only class names in the list resolve, while the
 * deprecated overloads use a plain ObjectInputStream. Each method opens and closes its own
 * streams.
 */
package com.pelbevia.commons.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class SerializableUtils {
    /**
     * Object转byte流
     *
     * @param obj
     * @return
     * @throws IOException
     */
    public static byte[] serialize(Object obj) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             ObjectOutputStream os = new ObjectOutputStream(out)) {
            os.writeObject(obj);
            // The flush moves data buffered in the ObjectOutputStream into the byte array before
            // it is copied.
            os.flush();
            return out.toByteArray();
        }
    }

    /**
     * byte转Object
     * 不使用白名单，建议使用 {@link #deserialize(byte[], List)}
     * @param data
     * @return
     */
    @Deprecated
    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        try (ByteArrayInputStream in = new ByteArrayInputStream(data);
             ObjectInputStream is = new ObjectInputStream(in)) {
            // Only the first object in data is read and returned.
            return is.readObject();
        }
    }

    /**
     * byte转Object。内部使用白名单。
     * @param data
     * @param whiteDeserializeClassNameList
     * @return
     */
    public static Object deserialize(byte[] data,List whiteDeserializeClassNameList) throws IOException, ClassNotFoundException {
        // A null or empty list places no restriction on the classes, because AntObjectInputStream
        // checks names only when its list is non-empty.
        try (ByteArrayInputStream in = new ByteArrayInputStream(data);
             ObjectInputStream is = new AntObjectInputStream(in,whiteDeserializeClassNameList)) {
            return is.readObject();
        }
    }

    /**
     * byte流转Object
     * 不使用白名单，建议使用 {@link #deserialize(InputStream, List)}
     * @param in
     * @return
     */
    @Deprecated
    public static Object deserialize(InputStream in) throws IOException, ClassNotFoundException {
        // Closing the ObjectInputStream also closes the caller's stream, so in cannot be read
        // afterwards.
        try (ObjectInputStream is = new ObjectInputStream(in)) {
            return is.readObject();
        }
    }

    /**
     * byte流转Object。内部使用白名单。
     * @param in
     * @param whiteDeserializeClassNameList
     * @return
     */
    public static Object deserialize(InputStream in,List whiteDeserializeClassNameList) throws IOException, ClassNotFoundException {
        try (ObjectInputStream is = new AntObjectInputStream(in, whiteDeserializeClassNameList)) {
            return is.readObject();
        }
    }

}
