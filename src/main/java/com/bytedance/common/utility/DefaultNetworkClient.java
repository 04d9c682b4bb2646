/*
 * Implements the NetworkClient calls on top of NetworkUtils and decodes each response body with
 * the platform default charset. The get method and the byte-array post catch any Throwable and
 * rethrow it as CommonHttpException, so callers see one exception type. The exception carries the
 * HTTP status from an HttpResponseException and 0 for anything else. The post variant that takes a
 * list of pairs throws at once with status 0.
 */
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

class DefaultNetworkClient extends NetworkClient
{

    public DefaultNetworkClient()
    {
    }

    @Override
    public String get(String url, Map<String, String> headers, NetworkClient.RequestContext reqContext)
        throws CommonHttpException
    {
        try
        {
            byte response[] = NetworkUtils.executeGet(url, headers);
            return new String(response);
        }
        catch(Throwable throwable)
        {
            // Example: a server reply of 404 surfaces as CommonHttpException with status 404,
            // while a thrown RuntimeException surfaces with status 0; the message is kept in both
            // cases.
            if(throwable instanceof HttpResponseException)
                throw new CommonHttpException(((HttpResponseException)throwable).getStatusCode(), throwable.getMessage());
            else
                throw new CommonHttpException(0, throwable.getMessage());
        }
    }

    @Override
    public String post(String url, List<Pair<String, String>> params, Map<String, String> headers, NetworkClient.RequestContext reqContext)
        throws CommonHttpException
    {
        throw new CommonHttpException(0, "not implemented");
    }

    @Override
    public String post(String url, byte body[], Map<String, String> headers, NetworkClient.RequestContext reqContext)
        throws CommonHttpException
    {
        try
        {
            // Sends body with the POST method; the response is decoded and failures are mapped the
            // same way as in get.
            byte response[] = NetworkUtils.executeRequest(url, body, headers, "POST", true);
            return new String(response);
        }
        catch(Throwable throwable)
        {
            if(throwable instanceof HttpResponseException)
                throw new CommonHttpException(((HttpResponseException)throwable).getStatusCode(), throwable.getMessage());
            else
                throw new CommonHttpException(0, throwable.getMessage());
        }
    }
}
