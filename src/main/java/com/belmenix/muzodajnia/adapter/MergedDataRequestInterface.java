/*
 * Runs several data requests at once with the same offset and limit, and joins their results. The
 * order follows the constructor arguments, not the order in which the requests finish. Each call
 * makes its own thread pool, sized to the number of requests, and shuts it down when done.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MergedDataRequestInterface<T> implements DataRequestInterface<T> {

    private final DataRequestInterface<T>[] mRequests;

    @SafeVarargs
    public MergedDataRequestInterface(DataRequestInterface<T> ... requests) {
        mRequests = requests;
    }

    @Override
    public List<T> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
        // newFixedThreadPool rejects a size of zero, so at least one request must be passed.
        ExecutorService executorService = Executors.newFixedThreadPool(mRequests.length);
        ArrayList<Future<List<T>>> futures = new ArrayList<>(mRequests.length);

        for (DataRequestInterface<T> request : mRequests) {
            Future<List<T>> future = executorService.submit(new GetDataCallable<>(request, offset, limit));
            futures.add(future);
        }

        LinkedList<T> mergedList = new LinkedList<>();

        try {
            for (Future<List<T>> future : futures) {
                // get blocks until that request is done, so later lists wait even if their
                // requests finished first.
                List<T> list = future.get();
                mergedList.addAll(list);
            }
        } catch (InterruptedException | ExecutionException e) {
            // A checked exception thrown inside a task reaches this point wrapped in
            // ExecutionException, so callers see it nested in an IOException, not as itself.
            throw new IOException(e);
        } finally {
            // shutdown stops new work but lets running tasks finish, so the pool is released even
            // after a failure.
            executorService.shutdown();
        }

        return mergedList;
    }

    @Override
    public boolean isPaginable() {
        // Each request gets the same offset and limit, so one offset cannot page through the
        // joined list.
        return false;
    }
}
