/*
 * Packs one getData call with a fixed offset and limit into a Callable, so a page request can be
 * handed to an executor. Any exception from the source comes out of call.
 */
package com.belmenix.muzodajnia.adapter;

import java.util.List;
import java.util.concurrent.Callable;

public class GetDataCallable<T> implements Callable<List<T>> {
    private final DataRequestInterface<T> mRequest;
    private final int mOffset;
    private final int mLimit;

    public GetDataCallable(DataRequestInterface<T> request, int offset, int limit) {
        this.mRequest = request;
        this.mOffset = offset;
        this.mLimit = limit;
    }

    @Override
    public List<T> call() throws Exception {
        return mRequest.getData(mOffset, mLimit);
    }
}
