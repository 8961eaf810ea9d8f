/*
 * Stand-in for the push server's sending side: logs in to the XMPP server (prosody, see
 * with-prosody.sh) as an account of its own, registering it the first time, and sends the push
 * client a notification IQ (element "notification", namespace "androidpn:iq:notification").
 * Usage: PushSender <to-full-jid> <title> <message> <uri>
 */
package pushsender;

import com.alnedex.push.NotificationIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

public class PushSender {

  static final String USER = "pushsender";
  static final String PASSWORD = "pushsender-secret";

  public static void main(String[] args) throws Exception {
    send("127.0.0.1", 15222, "localhost", args[0], args[1], args[2], args[3]);
  }

  public static void send(String host, int port, String domain, String to, String title, String message,
      String uri) throws Exception {
    XMPPTCPConnection conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
        .setHost(host).setPort(port).setXmppDomain(domain)
        .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
    conn.connect();
    try {
      AccountManager accounts = AccountManager.getInstance(conn);
      accounts.sensitiveOperationOverInsecureConnection(true);
      accounts.createAccount(Localpart.from(USER), PASSWORD);
    } catch (XMPPException.XMPPErrorException alreadyRegistered) {
      // registered by an earlier run
    }
    conn.login(USER, PASSWORD);
    NotificationIQ iq = new NotificationIQ(Long.toHexString(System.nanoTime()), title, message, uri);
    iq.setType(IQ.Type.set);
    iq.setTo(JidCreate.from(to));
    conn.createStanzaCollectorAndSend(iq).nextResultOrThrow();
    conn.disconnect();
  }
}
