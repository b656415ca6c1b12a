/*
 * Restricts Java deserialization to an allow-list of class names given at construction. Any class
 * descriptor whose name is not in the list is rejected with InvalidClassException before it is
 * resolved.
 */
package com.pelbevia.commons.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class AntObjectInputStream extends ObjectInputStream {

    //反序列化时的classname白名单，白名单为空时不做限制
    List<String> whiteDeserializeClassNameList;


    /**
     * The caller's list is copied into the field, so later changes to it do not affect the check.
     * A null list leaves the field empty.
     */
    public AntObjectInputStream(InputStream in, List inClassList) throws IOException {
        super(in);
        whiteDeserializeClassNameList = new ArrayList<String>(5);
        if (inClassList != null) {
            whiteDeserializeClassNameList.addAll(inClassList);
        }
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (!whiteDeserializeClassNameList.isEmpty()) {
            // Names are matched exactly against ObjectStreamClass.getName(), so each class met in
            // the stream, including the classes of nested objects, must be listed by its full
            // name.
            if (!whiteDeserializeClassNameList.contains(desc.getName())) {
                throw new InvalidClassException("Unauthorized deserialization attempt", desc.getName());
            }
        }
        return super.resolveClass(desc);
    }
}
