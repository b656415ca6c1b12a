/*
 * Runs a list of convertors in turn, passing each decrypt result to the next, so the chain
 * decrypts in the order stages were added; encrypting is not supported and returns null.
 */
package com.pelbevia.commons.license.decoer;

import com.pelbevia.commons.cipher.convertor.Convertor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConvertorChain implements Convertor {
    private final List convertors = new ArrayList();

    public final void addConvertor(Convertor convertor) {
        this.convertors.add(convertor);
    }

    /**
     * An empty chain returns the input unchanged; each stage must return a String or the cast
     * fails.
     */
    public final String decryptAll(String text) {
        String result = text;
        for (Iterator iterator = this.convertors.iterator(); iterator.hasNext(); ) {
            Convertor convertor = (Convertor) iterator.next();
            result = (String) convertor.decrypt(result);
        }
        return result;
    }

    @Override
    public Object decrypt(Object license) {
        return this.decryptAll((String) license);
    }

    @Override
    public Object encrypt(Object token) {
        return null;
    }
}
