/*
 * Wraps a data request and sorts each page it returns with the given comparator. Pages are sorted
 * one at a time, so items across pages are not in one overall order. Pagination support is passed
 * through unchanged.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedDataRequest<T> implements DataRequestInterface<T> {

    private final DataRequestInterface<T> mDataRequestInterface;
    private final Comparator<T> mComparator;

    public SortedDataRequest(DataRequestInterface<T> dataRequestInterface, Comparator<T> comparator) {
        mDataRequestInterface = dataRequestInterface;
        mComparator = comparator;
    }

    @Override
    public List<T> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
        List<T> data = mDataRequestInterface.getData(offset, limit);
        // Sorts the returned list in place. A null list makes Collections.sort throw
        // NullPointerException, and an unmodifiable one makes it throw
        // UnsupportedOperationException.
        Collections.sort(data, mComparator);
        return data;
    }

    @Override
    public boolean isPaginable() {
        return mDataRequestInterface.isPaginable();
    }
}
