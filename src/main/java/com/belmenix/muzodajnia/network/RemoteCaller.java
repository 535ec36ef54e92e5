/*
 * Runs one blocking data request off the main thread and reports its outcome to an OnCallCompleted
 * listener. A caller constructs it with a request, optionally sets the listener, then calls query.
 * QueryObservable invokes getData on subscription, and this object, acting as the Rx observer,
 * forwards a value to onCallSuccess and any exception to onCallFailed. Failures outside the known
 * cases are also sent to crash logging.
 */
package com.belmenix.muzodajnia.network;

import com.google.gson.JsonSyntaxException;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.exceptions.MuzodajniaDownloadException;
import com.belmenix.muzodajnia.exceptions.MuzodajniaInvalidCredentialsException;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.exceptions.MuzodajniaWrongEntityException;
import com.belmenix.muzodajnia.util.CrashlyticsLog;

import java.io.IOException;

import lombok.SneakyThrows;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemoteCaller<T> implements Observer<T> {
    private SingleDataRequestInterface<T> mDataRequest;
    private OnCallCompleted<T> mCallListener;
    private Subscription mSubscription;

    public RemoteCaller(final SingleDataRequestInterface<T> dataRequest) {
        mDataRequest = dataRequest;
    }

    public RemoteCaller<T> withOnCallCompleted(final OnCallCompleted<T> listener) {
        mCallListener = listener;
        return this;
    }

    public void query() {
        query(true);
    }

    /**
     * Runs the request on the IO scheduler; results are delivered on the main thread if ui is true,
     * otherwise on a new thread.
     */
    public void query(boolean ui) {
        if(ui) {
            mSubscription = Observable.create(new QueryObservable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
        } else {
            mSubscription = Observable.create(new QueryObservable())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(this);
        }
    }

    @Override
    public void onCompleted() {
        // Ends the subscription once the stream completes. The null check covers completion
        // arriving on another thread before query has stored the Subscription.
        if(mSubscription!=null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Without a listener, both results and errors are dropped.
        if(mCallListener!=null) {
            mCallListener.onCallFailed(e);
        }
    }

    @Override
    public void onNext(T data) {
        if(mCallListener!=null) {
            mCallListener.onCallSuccess(data);
        }
    }

    private class QueryObservable implements Observable.OnSubscribe<T> {
        @Override
        @SneakyThrows
        public void call(Subscriber<? super T> subscriber) {
            try {
                subscriber.onNext(mDataRequest.getData());
            } catch (IOException e) {
                subscriber.onError(e);
            } catch(MuzodajniaServerException e) {
                // NoCreditsException, invalid-credentials and wrong-entity errors reach the
                // listener without being sent to crash logging. Any other server exception is
                // logged first.
                if(!(e instanceof MuzodajniaDownloadException.NoCreditsException) && !(e instanceof MuzodajniaInvalidCredentialsException) && !(e instanceof MuzodajniaWrongEntityException)) {
                    CrashlyticsLog.logException(e);
                }
                subscriber.onError(e);
            } catch(JsonSyntaxException e) {
                //It happens if IOException happen during parsing response (eg. InterruptedIOException) and that one is wrapped by JsonSyntaxException.
                Throwable cause = e.getCause();
                // A parse failure with no cause, or with a cause that is not an IOException, is
                // still logged; one wrapping an I/O error is only passed on.
                if(cause==null || !(cause instanceof IOException)) {
                    CrashlyticsLog.logException(e);
                }
                subscriber.onError(e);
            } catch(Throwable e) {
                CrashlyticsLog.logException(e);
                subscriber.onError(e);
            } finally {
                // Runs on every path, including after onError.
                subscriber.onCompleted();
            }
        }
    }

    public interface OnCallCompleted<T> {
        void onCallSuccess(final T data);
        void onCallFailed(final Throwable error);
    }
}
