/*
 * Contract for a source that returns one page of items from an offset and a limit, and that says
 * whether further pages can be asked for.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;

import java.io.IOException;
import java.util.List;

public interface DataRequestInterface<Td> {
    List<Td> getData(int offset, int limit) throws IOException, MuzodajniaServerException;
    boolean isPaginable();
}
