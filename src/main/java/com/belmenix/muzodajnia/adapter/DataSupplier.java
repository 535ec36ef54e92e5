/*
 * Serves a fixed in-memory list as a source without pages. Offset and limit are ignored, and every
 * call returns the same list object.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;

import java.io.IOException;
import java.util.List;

public class DataSupplier<T> implements DataRequestInterface<T> {
	private final List<T> mItems;

	public DataSupplier(List<T> items) {
		this.mItems = items;
	}

	@Override
	public List<T> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
		return mItems;
	}

	@Override
	public boolean isPaginable() {
		// Returning false makes the endless adapters ask only while their own list is empty, so
		// this list is loaded once.
		return false;
	}
}
