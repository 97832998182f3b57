/*
 * An Apache HttpClient response interceptor that replaces a gzip-encoded entity with a
 * decompressing wrapper before anyone reads the body.
 */
package com.tencent.qplus.http;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Installed by an HttpClient that sends "Accept-Encoding: gzip": a reply whose entity is
 * gzip-encoded gets its entity wrapped in a GzipHttpEntity, so readers see the plain body.
 */
class GzipResponseInterceptor implements HttpResponseInterceptor
{
  /**
   * The client argument is not kept; the interceptor has no state.
   */
  GzipResponseInterceptor(HttpClient client)
  {
  }

  public void process(HttpResponse response, HttpContext context)
    throws HttpException, IOException
  {
    HttpEntity entity = response.getEntity();
    if (entity == null)
      return;
    Header ceheader = entity.getContentEncoding();
    // Responses with no entity or no Content-Encoding header pass through unchanged.
    if (ceheader == null)
      return;
    for (HeaderElement codec : ceheader.getElements())
    {
      if (codec.getName().equalsIgnoreCase("gzip"))
      {
        // Wraps on the first gzip codec and stops, so a header that lists gzip twice still wraps
        // only once.
        response.setEntity(new HttpClient.GzipHttpEntity(entity));
        return;
      }
    }
  }
}
