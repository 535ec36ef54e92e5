/*
 * Adapts a SingleDataRequestInterface to Callable, so an executor running it gets getData's
 * result, or its exception, from call().
 */
package com.belmenix.muzodajnia.util.firebase.task;

import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;

import java.util.concurrent.Callable;

public class DataRequestCallable<T> implements Callable<T>
{
	private final SingleDataRequestInterface<T> request;

	public DataRequestCallable(SingleDataRequestInterface<T> request)
	{
		this.request = request;
	}

	@Override
	public T call() throws Exception
	{
		return request.getData();
	}
}
