/*
 * Wraps one Apache DefaultHttpClient per instance to run GET, POST and multipart POST requests and
 * keeps the last response's status, headers, cookies and body text or entity on the instance for
 * the getters to read afterwards. Callers first queue query parameters, headers, cookies and a
 * body through the add and set methods; each execute method then appends the parameters to the
 * URL, optionally swaps the host for an IP from the static proxyMap while keeping the name as the
 * virtual host, attaches cookies and headers, and accepts only status 200 or 204. Text results are
 * decoded as GBK, as the configured charset, or with the library default, in that order of
 * preference. A custom redirect handler re-encodes the file name in redirect locations for entity
 * downloads.
 */
package com.tencent.qplus.http;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.ProtocolException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.client.RedirectLocations;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

import com.tencent.qplus.log.Logger;

public class HttpClient
{
  protected static final String TAG = "Http";
  private static final int DEFAULT_SOCKET_TIMEOUT = 20000;
  private static final int DEFAULT_CONNECT_TIMEOUT = 20000;
  private static final int BUFFER_SIZE = 8192;
  private static final int RELATIVE_REDIRECT_FLAG = 0;
  private final String methodGet = "HTTP_GET";
  private final String methodPost = "HTTP_POST";
  /**
   * Query parameters queued by addParam; the execute methods append them only when they are given
   * a null list, and they stay queued across requests.
   */
  private List<NameValuePair> params;
  /**
   * Most recent requests; abortRequests aborts the GET if one was ever made and the POST
   * otherwise.
   */
  private HttpGet getRequest;
  /**
   * Results of the last successful request, overwritten by each execute call; the getters return
   * nothing meaningful before the first one.
   */
  private Header[] responseHeaders;
  private HttpEntity responseEntity;
  private List<Cookie> cookies;
  private int statusCode;
  private String text;
  private Exception exception;
  /**
   * Null by default; when set, it picks the decoder for text responses, and "gbk" also forces GBK
   * in executeGet even when the server reports another charset.
   */
  private String charset;
  /**
   * Charset for multipart part headers; it is read only when addPart creates the multipart entity,
   * so changing it later does not affect an existing entity.
   */
  private String encoding = "UTF-8";
  /**
   * Seeded with the construction time, so two instances created in the same millisecond produce
   * the same sequence.
   */
  private Random random = new Random(System.currentTimeMillis());
  private HttpPost postRequest;
  /**
   * Set once through setContext and shared by all instances.
   */
  static Context appContext;
  /**
   * Static host-name to IP-address map shared by every instance; a request whose host is a key is
   * sent to the IP while the name is kept as the virtual host.
   */
  public static HashMap<Object, Object> proxyMap = new HashMap<Object, Object>();
  protected DefaultHttpClient httpClient;
  /**
   * Headers added to every request from this instance until removed, including the Accept-Encoding
   * header added by the gzip constructor.
   */
  protected List<Header> headers;
  /**
   * Cookies sent by this instance, kept apart from the cookie store that DefaultHttpClient fills
   * from responses.
   */
  protected CookieStore requestCookies;
  protected CookieStore cookieStore = new BasicCookieStore();

  /**
   * Timeouts, buffer size and the virtual host live here and reach the client only when an execute
   * method calls setParams, so changes apply from the next request.
   */
  protected HttpParams httpParams = new BasicHttpParams();
  /**
   * Bodies for POSTs: the multipart entity is used only by executeMultipart, and the byte entity
   * by executePost and executePostEntity; both persist across requests.
   */
  protected MultipartEntity multipartEntity;
  protected ByteArrayEntity byteEntity = null;
  /**
   * One handler shared by all instances; it keeps its per-request redirect bookkeeping in the
   * HttpContext rather than in fields.
   */
  private static UrlEncodingRedirectHandler redirectHandler = new UrlEncodingRedirectHandler();

  public static final void setContext(Context context)
  {
    appContext = context;
  }

  public static final void setProxyMap(Properties proxyProp)
  {
    // Copies the current entries into a new map, replacing the previous one for every instance;
    // values are later cast to String, so non-String values fail at lookup time.
    proxyMap = new HashMap(proxyProp);
  }

  public HttpClient(int timeoutConnection, int timeoutSocket, boolean isAcceptGzip)
  {
    this.params = new ArrayList();
    this.headers = new ArrayList();
    this.requestCookies = new BasicCookieStore();
    // These values are staged in httpParams only; the DefaultHttpClient created below sees them
    // when an execute method calls setParams.
    this.httpParams.setIntParameter("http.connection.timeout", timeoutConnection);
    this.httpParams.setIntParameter("http.socket.timeout", timeoutSocket);
    this.httpParams.setIntParameter("http.socket.buffer-size", 8192);
    // Allowing relative redirects lets UrlEncodingRedirectHandler resolve a relative location
    // against the request URI instead of throwing.
    this.httpParams.setBooleanParameter("http.protocol.reject-relative-redirect", false);
    this.httpClient = new DefaultHttpClient();
    if (isAcceptGzip)
    {
      // The header goes into the shared list, so every request advertises gzip, and the
      // interceptor handles the compressed responses.
      addHeader("Accept-Encoding", "gzip,deflate");
      this.httpClient.addResponseInterceptor(new GzipResponseInterceptor(this));
    }
  }

  public HttpClient()
  {
    this(20000, 20000, true);
  }

  public HttpClient(boolean isAcceptGzip)
  {
    this(20000, 20000, isAcceptGzip);
  }

  public HttpClient(int timeoutConnection, int timeoutSocket)
  {
    this(timeoutConnection, timeoutSocket, true);
  }

  public void setTimeouts(int connectTimeout, int socketTimeout)
  {
    this.httpParams.setIntParameter("http.connection.timeout", connectTimeout);
    this.httpParams.setIntParameter("http.socket.timeout", socketTimeout);
  }

  public void resetCharset()
  {
    // Afterwards executeGet decodes every body as GBK; the POST methods reach the same result
    // through their explicit-charset branch.
    this.charset = "gbk";
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  public String randomString()
  {
    // Decimal form of a random int, which may be negative, such as "-1234567".
    return Integer.toString(this.random.nextInt());
  }

  public String getWithParams(String url)
    throws IOException, HttpException
  {
    return executeGet(url, this.params);
  }

  public String buildQueryString()
  {
    // Formats the queued parameters as an encoded query string without a leading '?', for example
    // "a=1&b=2"; appending to the empty string never adds a separator.
    return this.params != null ? appendParams("", this.params) : "";
  }

  /**
   * Sends a GET and returns the decoded body, also storing it in text; any status other than 200
   * or 204 aborts the request and throws HttpException.
   */
  public String executeGet(String url, List<NameValuePair> params)
    throws IOException, HttpException
  {
    this.httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
    // A non-null list, even an empty one, takes precedence, so passing an empty list suppresses
    // the queued parameters.
    if (params != null)
      url = appendParams(url, params);
    else if (this.params != null)
      url = appendParams(url, this.params);
    this.getRequest = new HttpGet(url);
    String host = this.getRequest.getURI().getHost();
    // Cleared on every call so a virtual host set for an earlier proxied request does not leak
    // into one for an unmapped host.
    this.httpParams.removeParameter("http.virtual-host");
    // The request is rebuilt with the mapped IP in the URL text, while the virtual-host parameter
    // keeps the original name for the Host header.
    if ((proxyMap != null) && (proxyMap.containsKey(host)))
    {
      String ip = (String)proxyMap.get(host);
      HttpHost httpHost = new HttpHost(host);
      this.getRequest = new HttpGet(url.replace(host, ip));
      Logger.debug("HTTP_GET", host + " use proxy address=" + ip + " uri=" + this.getRequest.getURI());
      this.httpParams.setParameter("http.virtual-host", httpHost);
    }
    this.httpClient.setParams(this.httpParams);
    if (this.requestCookies.getCookies().size() > 0)
    {
      CookieSpec cookieSpec = this.httpClient.getCookieSpecs().getCookieSpec("best-match");
      // All queued cookies are formatted with the best-match spec and only the first resulting
      // header is attached.
      this.getRequest.addHeader(cookieSpec.formatCookies(this.requestCookies.getCookies()).get(0));
    }
    if (this.headers.size() > 0)
      for (Header header : this.headers)
      {
        this.getRequest.addHeader(header);
      }
    HttpResponse response = this.httpClient.execute(this.getRequest);
    this.statusCode = response.getStatusLine().getStatusCode();
    // 204 counts as success; other codes, including redirects the client did not follow, abort the
    // request to release its connection before throwing.
    if ((this.statusCode != 200) && (this.statusCode != 204)) {
      this.getRequest.abort();
      String msg = "error code=" + this.statusCode;
      Logger.error("HTTP_GET", "get http response NOT_OK url: " + url + msg);
      throw new HttpException(msg);
    }
    Logger.debug("HTTP_GET", "get http response OK url: " + url);
    // Reads the client's own store, which accumulates cookies from all responses of this instance,
    // not the cookies queued with addCookie.
    this.cookies = this.httpClient.getCookieStore().getCookies();
    this.responseHeaders = response.getAllHeaders();
    HttpEntity entity = response.getEntity();
    if (entity == null)
    {
      this.text = "";
      return "";
    }
    // A GB18030 content charset is decoded with the GBK decoder, as is everything when charset is
    // "gbk"; otherwise an explicit charset, then the library default, is used.
    if (("GB18030".equalsIgnoreCase(EntityUtils.getContentCharSet(entity))) || ("gbk".equalsIgnoreCase(this.charset)))
    {
      InputStream input = entity.getContent();
      if (input == null)
      {
        this.text = "";
        return "";
      }
      // The content length seeds the buffer capacity, so lengths beyond int range are refused
      // instead of being truncated by the cast.
      if (entity.getContentLength() > 2147483647L)
      {
        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
      }
      int i = (int)entity.getContentLength();
      if (i < 0)
      {
        // Unknown length, reported as -1 for example by GzipHttpEntity, falls back to a
        // 4096-character starting capacity; the buffer grows as needed.
        i = 4096;
      }
      Reader reader = new InputStreamReader(input, "GBK");
      CharArrayBuffer buffer = new CharArrayBuffer(i);
      try
      {
        char[] tmp = new char[1024];
        int l;
        while ((l = reader.read(tmp)) != -1) {
          buffer.append(tmp, 0, l);
        }
      }
      finally
      {
        reader.close();
      }
      this.text = buffer.toString();
    }
    else if (this.charset != null)
    {
      InputStream input = entity.getContent();
      if (input == null)
      {
        this.text = "";
        return "";
      }
      if (entity.getContentLength() > 2147483647L)
      {
        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
      }
      int i = (int)entity.getContentLength();
      if (i < 0)
      {
        i = 4096;
      }
      Reader reader = new InputStreamReader(input, this.charset);
      CharArrayBuffer buffer = new CharArrayBuffer(i);
      try
      {
        char[] tmp = new char[1024];
        int l;
        while ((l = reader.read(tmp)) != -1) {
          buffer.append(tmp, 0, l);
        }
      }
      finally
      {
        reader.close();
      }
      this.text = buffer.toString();
    }
    else
    {
      // The library decodes using the entity's declared charset or its own default when none is
      // declared.
      this.text = EntityUtils.toString(entity);
    }

    if (this.text != null)
    {
      Logger.debug("HTTP_GET", this.text.length() + " " + this.text);
    }
    return this.text;
  }

  public HttpEntity getEntity(String url) throws ClientProtocolException, HttpException, IOException
  {
    return executeGetEntity(url, this.params);
  }

  /**
   * Like executeGet but returns the raw response entity without reading it, so the caller must
   * consume it, directly or through getBytes or getInputStream.
   */
  public HttpEntity executeGetEntity(String url, List<NameValuePair> params)
    throws HttpException, ClientProtocolException, IOException
  {
    this.httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());

    // Installed on the shared client, so every later request from this instance, including GETs
    // and POSTs, also uses the redirect handler.
    this.httpClient.setRedirectHandler(redirectHandler);

    if (params != null)
      url = appendParams(url, params);
    else if (this.params != null)
      url = appendParams(url, this.params);
    this.getRequest = new HttpGet(url);
    String host = this.getRequest.getURI().getHost();
    // The URI parser yields no host for some download addresses, so it is set via reflection
    if ((host == null) && (url.indexOf("dl_dir") != -1))
    {
      host = "downloads.example";
      // Writes the fixed host into the already built URI object so that later getHost calls on the
      // request see it; failures are only logged and the request proceeds with the URI as is.
      URI uriTmp = this.getRequest.getURI();
      try {
        Field hostField = URI.class.getDeclaredField("host");
        hostField.setAccessible(true);
        hostField.set(uriTmp, "downloads.example");
      }
      catch (SecurityException e1) {
        Logger.exception("Http", e1);
      } catch (NoSuchFieldException e1) {
        Logger.exception("Http", e1);
      } catch (IllegalArgumentException e) {
        Logger.exception("Http", e);
      }
      catch (IllegalAccessException e) {
        Logger.exception("Http", e);
      }
    }

    this.httpParams.removeParameter("http.virtual-host");
    // The host checked here may be the fixed name substituted above, so that name can also be
    // routed through proxyMap.
    if ((proxyMap != null) && (proxyMap.containsKey(host)))
    {
      String ip = (String)proxyMap.get(host);
      HttpHost httpHost = new HttpHost(host);
      this.getRequest = new HttpGet(url.replace(host, ip));
      Logger.debug("HTTP_GET", host + " use proxy address=" + ip + " uri=" + this.getRequest.getURI());
      this.httpParams.setParameter("http.virtual-host", httpHost);
    }
    this.httpClient.setParams(this.httpParams);
    if (this.requestCookies.getCookies().size() > 0)
    {
      CookieSpec cookieSpec = this.httpClient.getCookieSpecs().getCookieSpec("best-match");
      this.getRequest.addHeader(cookieSpec.formatCookies(this.requestCookies.getCookies()).get(0));
    }

    // This replaces any "rt" header in the shared header list with "rt: bin", and every later
    // request from this instance carries it.
    removeHeader("rt");
    addHeader("rt", "bin");

    if (this.headers.size() > 0)
      for (Header header : this.headers)
      {
        this.getRequest.addHeader(header);
      }
    HttpResponse response = this.httpClient.execute(this.getRequest);
    this.statusCode = response.getStatusLine().getStatusCode();
    if ((this.statusCode != 200) && (this.statusCode != 204)) {
      this.getRequest.abort();
      String msg = "error code=" + this.statusCode;
      Logger.error("HTTP_GET", "get http response NOT_OK url: " + url + msg);
      throw new HttpException(msg);
    }
    Logger.debug("HTTP_GET", "get http response OK url: " + url);
    this.cookies = this.httpClient.getCookieStore().getCookies();
    this.responseHeaders = response.getAllHeaders();
    // Stored so getBytes and getInputStream can read the body later.
    this.responseEntity = response.getEntity();
    return this.responseEntity;
  }

  public String postText(String url) throws IOException, HttpException
  {
    return executePost(url, this.params);
  }

  /**
   * Sends a POST with any byte body set by setBody and returns the decoded response text.
   */
  public String executePost(String url, List<NameValuePair> params)
    throws IOException, HttpException
  {
    this.httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
    if (params != null)
      url = appendParams(url, params);
    else if (this.params != null)
      url = appendParams(url, this.params);
    this.postRequest = new HttpPost(url);
    String host = this.postRequest.getURI().getHost();
    this.httpParams.removeParameter("http.virtual-host");
    if ((proxyMap != null) && (proxyMap.containsKey(host)))
    {
      String ip = (String)proxyMap.get(host);
      HttpHost httpHost = new HttpHost(host);
      this.postRequest = new HttpPost(url.replace(host, ip));
      Logger.debug("HTTP_POST", host + " use proxy address=" + ip + " uri=" + this.postRequest.getURI());
      this.httpParams.setParameter("http.virtual-host", httpHost);
    }
    this.httpClient.setParams(this.httpParams);
    if (this.requestCookies.getCookies().size() > 0)
    {
      CookieSpec cookieSpec = this.httpClient.getCookieSpecs().getCookieSpec("best-match");
      this.postRequest.addHeader(cookieSpec.formatCookies(this.requestCookies.getCookies()).get(0));
    }
    if (this.headers.size() > 0)
      for (Header header : this.headers)
      {
        this.postRequest.addHeader(header);
      }
    // The body set by setBody stays attached to every later POST until replaced.
    if (this.byteEntity != null)
      this.postRequest.setEntity(this.byteEntity);
    HttpResponse response = this.httpClient.execute(this.postRequest);
    this.statusCode = response.getStatusLine().getStatusCode();
    if ((this.statusCode != 200) && (this.statusCode != 204)) {
      this.postRequest.abort();
      String msg = "error code=" + this.statusCode;
      Logger.error("HTTP_POST", "get http response NOT_OK url: " + url + msg);
      throw new HttpException(msg);
    }
    Logger.debug("HTTP_POST", "post http response OK url: " + url);
    this.cookies = this.httpClient.getCookieStore().getCookies();
    this.responseHeaders = response.getAllHeaders();
    HttpEntity entity = response.getEntity();
    if (entity == null)
    {
      this.text = "";
      return "";
    }
    // Unlike executeGet, a charset of "gbk" does not select this branch, but the next one decodes
    // it the same way.
    if ("GB18030".equalsIgnoreCase(EntityUtils.getContentCharSet(entity)))
    {
      InputStream input = entity.getContent();
      if (input == null)
      {
        this.text = "";
        return this.text;
      }
      if (entity.getContentLength() > 2147483647L)
      {
        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
      }
      int i = (int)entity.getContentLength();
      if (i < 0)
      {
        i = 4096;
      }
      Reader reader = new InputStreamReader(input, "GBK");
      CharArrayBuffer buffer = new CharArrayBuffer(i);
      try
      {
        char[] tmp = new char[1024];
        int l;
        while ((l = reader.read(tmp)) != -1) {
          buffer.append(tmp, 0, l);
        }
      }
      finally
      {
        reader.close();
      }
      this.text = buffer.toString();
    }
    else if (this.charset != null)
    {
      InputStream input = entity.getContent();
      if (input == null)
      {
        this.text = "";
        return "";
      }
      if (entity.getContentLength() > 2147483647L)
      {
        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
      }
      int i = (int)entity.getContentLength();
      if (i < 0)
      {
        i = 4096;
      }
      Reader reader = new InputStreamReader(input, this.charset);
      CharArrayBuffer buffer = new CharArrayBuffer(i);
      try
      {
        char[] tmp = new char[1024];
        int l;
        while ((l = reader.read(tmp)) != -1) {
          buffer.append(tmp, 0, l);
        }
      }
      finally
      {
        reader.close();
      }
      this.text = buffer.toString();
    }
    else
    {
      this.text = EntityUtils.toString(entity);
    }
    if (this.text != null)
    {
      Logger.debug("HTTP_POST", this.text.length() + this.text);
    }
    return this.text;
  }

  public HttpEntity postEntity(String url) throws ClientProtocolException, IOException, HttpException
  {
    return executePostEntity(url, this.params);
  }

  /**
   * POST counterpart of executeGetEntity, returning the unread entity; it does not install the
   * redirect handler itself.
   */
  public HttpEntity executePostEntity(String url, List<NameValuePair> params)
    throws ClientProtocolException, IOException, HttpException
  {
    this.httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
    if (params != null)
      url = appendParams(url, params);
    else if (this.params != null)
      url = appendParams(url, this.params);
    this.postRequest = new HttpPost(url);
    String host = this.postRequest.getURI().getHost();
    this.httpParams.removeParameter("http.virtual-host");
    if ((proxyMap != null) && (proxyMap.containsKey(host)))
    {
      String ip = (String)proxyMap.get(host);
      HttpHost httpHost = new HttpHost(host);
      this.postRequest = new HttpPost(url.replace(host, ip));
      Logger.debug("HTTP_POST", host + " use proxy address=" + ip + " uri=" + this.postRequest.getURI());
      this.httpParams.setParameter("http.virtual-host", httpHost);
    }
    this.httpClient.setParams(this.httpParams);
    if (this.requestCookies.getCookies().size() > 0)
    {
      CookieSpec cookieSpec = this.httpClient.getCookieSpecs().getCookieSpec("best-match");
      this.postRequest.addHeader(cookieSpec.formatCookies(this.requestCookies.getCookies()).get(0));
    }
    // Same header replacement as in executeGetEntity, so the header stays on later requests.
    removeHeader("rt");
    addHeader("rt", "bin");

    if (this.headers.size() > 0)
      for (Header header : this.headers)
      {
        this.postRequest.addHeader(header);
      }
    if (this.byteEntity != null)
      this.postRequest.setEntity(this.byteEntity);
    HttpResponse response = this.httpClient.execute(this.postRequest);
    this.statusCode = response.getStatusLine().getStatusCode();
    if ((this.statusCode != 200) && (this.statusCode != 204)) {
      this.postRequest.abort();
      String msg = "error code=" + this.statusCode;
      Logger.error("HTTP_POST", "get http response NOT_OK url: " + url + msg);
      throw new HttpException(msg);
    }
    Logger.debug("HTTP_POST", "post http response OK url: " + url);
    this.cookies = this.httpClient.getCookieStore().getCookies();
    this.responseHeaders = response.getAllHeaders();
    this.responseEntity = response.getEntity();
    return this.responseEntity;
  }

  public String postMultipart(String url)
    throws ParseException, IOException, HttpException
  {
    return executeMultipart(url, this.params);
  }

  /**
   * Posts the entity built by addPart; without any parts, the POST goes out with no body.
   */
  public String executeMultipart(String url, List<NameValuePair> params)
    throws ParseException, IOException, HttpException
  {
    if (params != null)
      url = appendParams(url, params);
    else if (this.params != null)
      url = appendParams(url, this.params);
    this.postRequest = new HttpPost(url);
    String host = this.postRequest.getURI().getHost();
    this.httpParams.removeParameter("http.virtual-host");
    if ((proxyMap != null) && (proxyMap.containsKey(host)))
    {
      String ip = (String)proxyMap.get(host);
      HttpHost httpHost = new HttpHost(host);
      this.postRequest = new HttpPost(url.replace(host, ip));
      Logger.debug("HTTP_POST", host + " use proxy address=" + ip + " uri=" + this.postRequest.getURI());
      this.httpParams.setParameter("http.virtual-host", httpHost);
    }
    this.httpClient.setParams(this.httpParams);
    if (this.requestCookies.getCookies().size() > 0)
    {
      CookieSpec cookieSpec = this.httpClient.getCookieSpecs().getCookieSpec("best-match");
      this.postRequest.addHeader(cookieSpec.formatCookies(this.requestCookies.getCookies()).get(0));
    }
    if (this.headers.size() > 0)
      for (Header header : this.headers)
      {
        this.postRequest.addHeader(header);
      }
    if (this.multipartEntity != null)
      this.postRequest.setEntity(this.multipartEntity);
    HttpResponse response = this.httpClient.execute(this.postRequest);
    this.statusCode = response.getStatusLine().getStatusCode();
    if ((this.statusCode != 200) && (this.statusCode != 204)) {
      this.postRequest.abort();
      String msg = "error code=" + this.statusCode;
      Logger.error("HTTP_POST", "get http response NOT_OK url: " + url + msg);
      throw new HttpException(msg);
    }
    Logger.debug("HTTP_POST", "post http response OK url: " + url);
    this.cookies = this.httpClient.getCookieStore().getCookies();
    this.responseHeaders = response.getAllHeaders();
    HttpEntity entity = response.getEntity();
    // Only a 204 response without an entity yields empty text; every other result is decoded as in
    // executePost.
    if ((entity == null) && (this.statusCode == 204)) {
      this.text = "";
    } else {
      if ("GB18030".equalsIgnoreCase(EntityUtils.getContentCharSet(entity)))
      {
        InputStream input = entity.getContent();
        if (input == null)
        {
          this.text = "";
          return this.text;
        }
        if (entity.getContentLength() > 2147483647L)
        {
          throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        int i = (int)entity.getContentLength();
        if (i < 0)
        {
          i = 4096;
        }
        Reader reader = new InputStreamReader(input, "GBK");
        CharArrayBuffer buffer = new CharArrayBuffer(i);
        try
        {
          char[] tmp = new char[1024];
          int l;
          while ((l = reader.read(tmp)) != -1) {
            buffer.append(tmp, 0, l);
          }
        }
        finally
        {
          reader.close();
        }
        this.text = buffer.toString();
      }
      else if (this.charset != null)
      {
        InputStream input = entity.getContent();
        if (input == null)
        {
          this.text = "";
          return "";
        }
        if (entity.getContentLength() > 2147483647L)
        {
          throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        int i = (int)entity.getContentLength();
        if (i < 0)
        {
          i = 4096;
        }
        Reader reader = new InputStreamReader(input, this.charset);
        CharArrayBuffer buffer = new CharArrayBuffer(i);
        try
        {
          char[] tmp = new char[1024];
          int l;
          while ((l = reader.read(tmp)) != -1) {
            buffer.append(tmp, 0, l);
          }
        }
        finally
        {
          reader.close();
        }
        this.text = buffer.toString();
      }
      else
      {
        this.text = EntityUtils.toString(entity);
      }
      if (this.text != null)
      {
        Logger.debug("HTTP_POST", this.text);
      }
    }
    return this.text;
  }

  public int getStatusCode2() {
    return this.statusCode;
  }

  /**
   * Case-insensitive lookup of the first cookie with this name among those stored from responses;
   * returns null when none matches.
   */
  public String getCookie(String key)
  {
    if (!this.cookies.isEmpty())
      for (int i = 0; i < this.cookies.size(); i++)
      {
        if (this.cookies.get(i).getName().equalsIgnoreCase(key))
          return this.cookies.get(i).getValue();
      }
    return null;
  }

  /**
   * Name-value pairs of all stored response cookies, in the order of the client's cookie store.
   */
  public Pair<String, String>[] getCookies2()
  {
    Pair[] ret = new Pair[this.cookies.size()];
    for (int i = 0; i < this.cookies.size(); i++) {
      Cookie c = this.cookies.get(i);
      ret[i] = new Pair(c.getName(), c.getValue());
    }
    return ret;
  }

  public void addParam(String key, String value)
  {
    this.params.add(new BasicNameValuePair(key, value));
  }

  /**
   * Queues a cookie with no domain or path; the next execute call formats it into a Cookie header.
   */
  public void addCookie(String key, String value)
  {
    BasicClientCookie cookie = new BasicClientCookie(key, value);
    this.requestCookies.addCookie(cookie);
  }

  public void addHeader(String name, String value)
  {
    this.headers.add(new BasicHeader(name, value));
  }

  /**
   * Removes every header whose name matches exactly, case-sensitive; stepping i back after a
   * removal keeps the following header from being skipped, so [rt, rt, x] becomes [x].
   */
  public void removeHeader(String name)
  {
    for (int i = 0; i < this.headers.size(); i++)
    {
      Header header = this.headers.get(i);
      if ((name != null) && (name.equals(header.getName())))
      {
        this.headers.remove(i);
        i--;
      }
    }
  }

  /**
   * Wraps the array without a content type; it replaces any earlier body.
   */
  public void setBody(byte[] bytes) {
    this.byteEntity = new ByteArrayEntity(bytes);
  }

  /**
   * The multipart entity is created on the first call and reused; with an encoding set it uses
   * browser-compatible mode with that charset for part headers.
   */
  public void addPart(String name, ContentBody bodyPart)
  {
    if (this.multipartEntity == null) {
      if (this.encoding != null)
        this.multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(this.encoding));
      else {
        this.multipartEntity = new MultipartEntity();
      }
    }

    this.multipartEntity.addPart(name, bodyPart);
  }

  public void setEncoding(String enc) {
    this.encoding = enc;
  }

  /**
   * Drops only the queued request cookies; cookies stored from responses remain in the client's
   * store.
   */
  public void clearCookies()
  {
    this.requestCookies = new BasicCookieStore();
  }

  /**
   * Case-insensitive search of the last response's headers, returning the first match or null.
   */
  public String getResponseHeader(String name)
  {
    for (int i = 0; i < this.responseHeaders.length; i++)
    {
      if (this.responseHeaders[i].getName().equalsIgnoreCase(name)) {
        return this.responseHeaders[i].getValue();
      }
    }
    return null;
  }

  public String getText()
  {
    return this.text;
  }

  public Exception getException()
  {
    return this.exception;
  }

  /**
   * Reads the whole entity from the last entity request into memory; an entity can be read this
   * way only once unless it is repeatable.
   */
  public byte[] getBytes() throws IOException
  {
    return EntityUtils.toByteArray(this.responseEntity);
  }

  public InputStream getInputStream()
    throws IllegalStateException, IOException
  {
    return this.responseEntity.getContent();
  }

  private static String appendParams(String url, List<NameValuePair> params)
  {
    String paramString = URLEncodedUtils.format(params, "UTF-8");
    if (paramString.length() > 0)
    {
      if (url.endsWith("?"))
        url = url + paramString;
      else if (url.indexOf('?') != -1)
        url = url + "&" + paramString;
      else
        url = url + "?" + paramString;
    }
    return url;
  }

  /**
   * Aborts one pending request, then shuts down the connection manager that all requests of this
   * instance share.
   */
  public void abortRequests()
  {
    if (this.getRequest != null)
      this.getRequest.abort();
    else if (this.postRequest != null) {
      this.postRequest.abort();
    }
    if (this.httpClient != null)
      this.httpClient.getConnectionManager().shutdown();
  }

  public void close()
  {
    abortRequests();
  }

  /**
   * Uses a new instance with 20-second timeouts and gzip on, so nothing queued on other instances
   * applies.
   */
  public static String fetchWithParams(String url, List<NameValuePair> params)
    throws Exception
  {
    HttpClient client = new HttpClient();
    String response = client.executeGet(url, params);
    return response;
  }

  public static String get(String url)
    throws Exception
  {
    return fetchWithParams(url, null);
  }

  /**
   * Builds a GET without executing it; when proxyMap maps the host, the URI points to the IP and
   * the original name is set as the virtual host on the request's own params.
   */
  public static HttpGet createGetRequest(String url)
    throws MalformedURLException, URISyntaxException
  {
    URL _url = new URL(url);
    URL u = replaceHost(_url);
    HttpGet basicHttpRequest = new HttpGet(u.toURI());
    // Identity comparison works because replaceHost returns the same URL object whenever no
    // substitution happened.
    if (_url != u) {
      HttpHost httpHost = new HttpHost(_url.getHost());
      basicHttpRequest.getParams().setParameter("http.virtual-host", httpHost);
    }
    return basicHttpRequest;
  }

  private static URL replaceHost(URL _url) {
    String host = _url.getHost();
    String ipaddress = (String)proxyMap.get(host);
    URL url = _url;
    if (ipaddress != null) {
      try {
        // The rebuilt URL keeps the protocol, path and query but not the port; on a malformed
        // result the original URL is returned.
        url = new URL(_url.getProtocol() + "://" + ipaddress + _url.getFile());
      }
      catch (MalformedURLException e) {
        Logger.warn("Http", e);
      }
    }
    return url;
  }

  /**
   * Releases the request and connection manager when the instance is garbage-collected, even if
   * close was never called.
   */
  protected void finalize()
    throws Throwable
  {
    super.finalize();
    abortRequests();
  }

  /**
   * Decompresses a gzip body on the fly; each getContent call wraps a fresh GZIPInputStream around
   * the wrapped content.
   */
  static class GzipHttpEntity extends HttpEntityWrapper
  {
    public GzipHttpEntity(HttpEntity entity)
    {
      super(entity);
    }

    public InputStream getContent()
      throws IOException, IllegalStateException
    {
      InputStream wrappedin = this.wrappedEntity.getContent();
      return new GZIPInputStream(wrappedin);
    }

    /**
     * The decompressed size is unknown, so -1 is reported and readers fall back to their default
     * buffer size.
     */
    public long getContentLength()
    {
      return -1L;
    }
  }

  // Re-encodes the GBK file name of a redirect location as UTF-8 before resolving it
  public static class UrlEncodingRedirectHandler extends DefaultRedirectHandler
  {
    private static final String REDIRECT_LOCATIONS = "http.protocol.redirect-locations";

    /**
     * Returns the URI to follow for a redirect response; relative locations are resolved against
     * the request URI, and with circular redirects disallowed, a repeated location throws
     * CircularRedirectException.
     */
    public URI getLocationURI(HttpResponse response, HttpContext context)
      throws ProtocolException
    {
      if (response == null) {
        throw new IllegalArgumentException("HTTP response may not be null");
      }

      Header locationHeader = response.getFirstHeader("location");
      if (locationHeader == null)
      {
        throw new ProtocolException("Received redirect response " + response.getStatusLine() + " but no location header");
      }

      String s = locationHeader.getValue();
      int paramIndex = s.indexOf(63);
      if (paramIndex != -1) {
        paramIndex = (paramIndex + 1);
        String sub = s.substring(paramIndex);
        // Braces are percent-encoded in the whole location: '{' only when the text after the first
        // '?' contains a brace, '}' in every case, so "a?x={1}" becomes "a?x=%7B1%7D".
        if ((sub.indexOf("{") != -1) || (sub.indexOf("}") != -1)) s = s.replaceAll("\\{", "%7B");

        s = s.replaceAll("\\}", "%7D");

        String regex = "/";
        int slashlastindex = s.lastIndexOf(regex, s.lastIndexOf("?"));

        s.lastIndexOf("?");

        // The file name is the text between the last '/' that comes before the last '?', and the
        // last '?'.
        String repStr = s.substring(slashlastindex + 1, s.lastIndexOf("?"));

        String encodingRepStr = "";
        try {
          // The header text is turned back into bytes one per character, decoded as GBK and then
          // URL-encoded as UTF-8; the middle round trip through the default charset leaves the
          // text unchanged when that charset is UTF-8, as on Android, and an ASCII name such as
          // "f.zip" comes out unchanged.
          byte[] bytes = repStr.getBytes("ISO-8859-1");
          encodingRepStr = new String(bytes, "GBK");
          encodingRepStr = new String(encodingRepStr.getBytes(), "UTF-8");
          encodingRepStr = URLEncoder.encode(encodingRepStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          Logger.exception("Http", e);
        }
        // The rebuilt location keeps everything up to and including that '/' and everything
        // from the last '?' on; only the file name in between is replaced.
        s = s.substring(0, slashlastindex + 1) + encodingRepStr + s.subSequence(s.lastIndexOf("?"), s.length());
      }

      // Any remaining characters that URI rejects end the redirect with a ProtocolException.
      URI uri = null;
      try {
        uri = new URI(s);
      } catch (URISyntaxException ex) { throw new ProtocolException("Invalid redirect URI: " + s, ex);
      }

      HttpParams params = response.getParams();

      // Relative locations are refused only when the reject parameter is true; the constructor
      // sets it to false.
      if (!uri.isAbsolute()) {
        if (params.isParameterTrue("http.protocol.reject-relative-redirect"))
        {
          throw new ProtocolException("Relative redirect location '" + uri + "' not allowed");
        }

        HttpHost target = (HttpHost)context.getAttribute("http.target_host");

        if (target == null) {
          throw new IllegalStateException("Target host not available in the HTTP context");
        }

        HttpRequest request = (HttpRequest)context.getAttribute("http.request");
        try
        {
          URI requestURI = new URI(request.getRequestLine().getUri());
          URI absoluteRequestURI = URIUtils.rewriteURI(requestURI, target, true);
          uri = URIUtils.resolve(absoluteRequestURI, uri);
        } catch (URISyntaxException ex) {
          throw new ProtocolException(ex.getMessage(), ex);
        }

      }

      // The visited locations live in the HttpContext, so they are tracked for one execution and
      // its redirect chain only.
      if (params.isParameterFalse("http.protocol.allow-circular-redirects"))
      {
        RedirectLocations redirectLocations = (RedirectLocations)context.getAttribute("http.protocol.redirect-locations");

        if (redirectLocations == null) {
          redirectLocations = new RedirectLocations();
          context.setAttribute("http.protocol.redirect-locations", redirectLocations);
        }

        URI redirectURI;
        // Locations are compared without their fragment, so two locations that differ only in the
        // fragment count as the same redirect.
        if (uri.getFragment() != null)
          try {
            HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());

            redirectURI = URIUtils.rewriteURI(uri, target, true);
          } catch (URISyntaxException ex) {
            throw new ProtocolException(ex.getMessage(), ex);
          }
        else {
          redirectURI = uri;
        }

        if (redirectLocations.contains(redirectURI)) {
          throw new CircularRedirectException("Circular redirect to '" + redirectURI + "'");
        }
        redirectLocations.add(redirectURI);
      }

      return uri;
    }
  }
}
