/*
 * Turns a paged data request into a single-call request by calling it once with offset 0 and limit
 * 0. What a limit of zero means is up to the wrapped request.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;

import java.io.IOException;
import java.util.List;

public class SingleDataRequestAdapter<Td> implements SingleDataRequestInterface<List<Td>> {

    private final DataRequestInterface<Td> mDataRequestInterface;

    public SingleDataRequestAdapter(DataRequestInterface<Td> dataRequestInterface) {
        mDataRequestInterface = dataRequestInterface;
    }

    @Override
    public List<Td> getData() throws IOException, MuzodajniaServerException {
        return mDataRequestInterface.getData(0, 0);
    }
}
