/*
 * A request that returns its whole result in one call, with no paging.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;

import java.io.IOException;

public interface SingleDataRequestInterface<Td> {

    Td getData() throws IOException, MuzodajniaServerException;
}
