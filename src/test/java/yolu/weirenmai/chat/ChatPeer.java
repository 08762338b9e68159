package yolu.weirenmai.chat;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import yolu.stubs.device.Device;
import yolu.weirenmai.core.ServerConfig;

/**
 * The other person of a chat test: a plain XMPP client logged in to the test Prosody as a uid,
 * with the app's password rule, collecting every message it gets.
 */
final class ChatPeer {

    final XMPPConnection connection;
    private final PacketCollector messages;

    ChatPeer(long uid) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("wrm.im.host"),
                Integer.getInteger("wrm.im.port", 5222), "chatservice.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        connection = new XMPPTCPConnection(config);
        connection.connect();
        messages = connection.createPacketCollector(new PacketTypeFilter(Message.class));
        connection.login(String.valueOf(uid), ServerConfig.encryptImName(String.valueOf(uid)), "peer");
    }

    /** The next message with a body, while the phone runs, for ten seconds at most; null if none came. */
    Message next(Device phone) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Message message = (Message) messages.pollResult();
            if (message != null && message.getBody() != null) {
                return message;
            }
            if (message == null) {
                phone.run("wait 50");
            }
        }
        return null;
    }

    void send(Message message) throws Exception {
        connection.sendPacket(message);
    }

    void close() throws Exception {
        messages.cancel();
        connection.disconnect();
    }
}
