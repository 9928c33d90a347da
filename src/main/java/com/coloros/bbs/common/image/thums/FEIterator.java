/*
 * Walks a list of handles cursor-style: loop while hasNext, read getHandle, then call next; the
 * index never moves back.
 */
package com.coloros.bbs.common.image.thums;

import java.util.ArrayList;

/**
 * File Explorer Iterator
 */
public class FEIterator implements IFEIterator {
    private ArrayList<IFEHandle> list = null;
    private int index = 0;

    /**
     * default
     */
    public FEIterator() {
        list = null;
        index = 0;
    }

    /**
     * @param data ArrayList<IFEHandle>
     */
    public FEIterator(Object data) {
        // Any argument that is not an ArrayList makes this cast throw ClassCastException.
        list = (ArrayList<IFEHandle>) data;
    }

    @Override
    public IFEHandle getHandle() {
        return list.get(index);
    }

    @Override
    public void next() {
        index++;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }
}
