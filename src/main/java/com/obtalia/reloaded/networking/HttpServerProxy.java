package com.obtalia.reloaded.networking;

import com.google.gson.Gson;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of a server proxy whose answers all come in the same JSON envelope R. The subclass checks
 * the envelope and says where the data part is; this class parses both with Gson.
 */
public abstract class HttpServerProxy<R> {

    private static final Gson GSON = new Gson();

    private final Class<R> mResponseType;

    protected HttpServerProxy() {
        mResponseType = findResponseType();
    }

    /**
     * Throws when the envelope reports a failure.
     */
    protected abstract void handleResponse(R response) throws DataException;

    /**
     * The data part of the envelope as JSON text.
     */
    protected abstract String getDataString(R response);

    /**
     * Downloads the answer, checks its envelope and parses its data as the given type (nothing is
     * parsed for Void). Any failure in reading the answer becomes a DataException whose cause is
     * that failure.
     */
    protected <T> T load(HttpDownload<T> download, Class<T> type)
            throws ConnectivityException, DataException {
        String body = download.download();
        try {
            R envelope = GSON.fromJson(body, mResponseType);
            if (envelope == null) {
                throw new DataException("Empty response");
            }
            handleResponse(envelope);
            if (type == Void.class) {
                return null;
            }
            return GSON.fromJson(getDataString(envelope), type);
        } catch (DataException | RuntimeException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    /**
     * The envelope class is the type argument given to HttpServerProxy in the class hierarchy.
     */
    @SuppressWarnings("unchecked")
    private Class<R> findResponseType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != HttpServerProxy.class) {
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<R>) argument;
            }
        }
        throw new IllegalStateException(getClass().getName()
                + " must extend HttpServerProxy with a concrete response class");
    }
}
