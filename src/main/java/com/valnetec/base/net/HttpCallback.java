package com.valnetec.base.net;

/**
 * The answer to an HttpManager request, given on HttpManager's thread.
 */
public interface HttpCallback {
  /**
   * body is never null here. A failure goes to onFailure instead.
   */
  void onResponse(String body);

  void onFailure();
}
