package com.alnedex.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnedex.AppTestSupport;
import com.alnedex.CRMApplication;
import com.alnedex.api.WSError;
import com.alnedex.util.Utility;

import java.net.ServerSocket;
import java.net.URLEncoder;

import org.junit.Test;

public class ConnectionAndUtilityTest extends AppTestSupport {

  /**
   * Sales overview URL; the nick is appended URL-encoded.
   */
  private static final String SALES = "http://127.0.0.1:18080/crm/salesOverView?nick=";

  @Test
  public void getAnswersRepeatsFromTheCacheUntilCleaned() throws Exception {
    String url = SALES + URLEncoder.encode(SHOP, "utf-8") + "&&flag=S";
    String first = Connection.doGet(url);
    assertEquals("6", Utility.parseJson(first, "d_xsl"));
    // With the backend stopped, only the cache can answer the same URL.
    backend.stop();
    try {
      assertEquals(first, Connection.doGet(url));
      try {
        Connection.doGetNoCache(url);
        fail("asked the stopped backend");
      } catch (WSError expected) {
      }
      // After clean empties the cache, doGet must reach the stopped server and fail.
      CRMApplication.mRequestCache.clean();
      try {
        Connection.doGet(url);
        fail("answered from a cleaned cache");
      } catch (WSError expected) {
      }
    } finally {
      // Restarting in finally keeps the shared backend up for the other tests even when an
      // assertion fails.
      backend.start(standin.BackendStandIn.PORT);
    }
  }

  @Test
  public void failuresThrowWSError() throws Exception {
    int freePort;
    // Port 0 lets the system choose a free port; the socket is closed at once, so a connect to
    // that port is refused.
    try (ServerSocket s = new ServerSocket(0)) {
      freePort = s.getLocalPort();
    }
    try {
      Connection.doPost("http://127.0.0.1:" + freePort + "/crm/suggest", new java.util.ArrayList<>());
      fail("refused connection gave a reply");
    } catch (WSError expected) {
    }
    try {
      Connection.doGetNoCache("http://127.0.0.1:18080/no/such/api");
      fail("404 gave a reply");
    } catch (WSError expected) {
    }
    // The posted form body must reach the server with its space and ampersand intact after
    // decoding.
    assertEquals("3\n", Connection.doPost("http://127.0.0.1:18080/crm/suggest",
        java.util.List.of(new org.apache.http.message.BasicNameValuePair("content", "好 & 快"))));
    assertTrue(backend.received.stream().anyMatch(r -> r.contains("content=好 & 快")));
  }

  @Test
  public void parseJsonGivesEmptyTextForBadInput() {
    // parseJson returns an empty string for null, a non-object, truncated JSON, a missing key or a
    // JSON null; a number comes back as its text.
    assertEquals("", Utility.parseJson(null, "nick"));
    assertEquals("", Utility.parseJson("2", "nick"));
    assertEquals("", Utility.parseJson("{\"nick\":", "nick"));
    assertEquals("", Utility.parseJson("{\"error_code\":\"\"}", "nick"));
    assertEquals("", Utility.parseJson("{\"nick\":null}", "nick"));
    assertEquals("460.0", Utility.parseJson("{\"max-y\":460.0}", "max-y"));
  }

  @Test
  public void phoneNumbersAndNumbers() {
    // Eleven digits starting 13 or 18 pass; five digits, twelve digits, a leading 2 or null fail.
    assertTrue(Utility.checkPhoneNumber("13900000001"));
    assertTrue(Utility.checkPhoneNumber("18600000002"));
    assertFalse(Utility.checkPhoneNumber("12345"));
    assertFalse(Utility.checkPhoneNumber("139000000011"));
    assertFalse(Utility.checkPhoneNumber("23900000001"));
    assertFalse(Utility.checkPhoneNumber(null));
    // Trailing zeros after the point are dropped, and the point too when nothing remains; whole
    // numbers are unchanged.
    assertEquals("12", Utility.subZeroAndDot("12.0"));
    assertEquals("12.5", Utility.subZeroAndDot("12.50"));
    assertEquals("120", Utility.subZeroAndDot("120"));
  }
}
