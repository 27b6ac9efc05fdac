package com.valnetec.base.net;

/**
 * A GET of url, or a POST of a JSON body when one is given.
 */
public class HttpRequest {
  private final String url;
  private final String body;

  /**
   * A null body marks a GET. Any non-null body, even an empty one, makes a POST.
   */
  public HttpRequest(String url) {
    this(url, null);
  }

  public HttpRequest(String url, String body) {
    this.url = url;
    this.body = body;
  }

  public String getUrl() {
    return url;
  }

  public String getBody() {
    return body;
  }
}
