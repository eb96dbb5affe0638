/*
 * DeviceStandIn: a plain stand-in for the networked audio matrix processor the app controls. It
 * is NOT the device and knows nothing about it beyond what the app's own code expects; it exists
 * so tests (and a manual run) have something on the other end of the UDP link.
 *
 * It serves, on a unicast socket bound to 127.0.0.1:port and a multicast socket joined to
 * group:groupPort, the frames the app sends: device search/info (16 -> 17), login (0 -> 1), exit
 * (2 -> 3), heartbeat replies (5), current scene (58 -> 59), scene switch (128 -> 129), device
 * parameters (48 -> 49), block reads (244 -> 244) and control commands (96 -> 97 to every logged-in
 * client). While a client is logged in it sends a heartbeat (4) every 2 s and a level report (101)
 * every 1 s. Every answer is computed from the small state it keeps (gains, mutes, all-mixer,
 * processor mixer, automixer, scene).
 *
 * The wire format follows the app's bean layouts: frames are built and parsed with TagNetMsg,
 * control bodies with VertexControlData, device info with DeviceInfo, and the DeviceParamData,
 * MixerData, AutoMixerData and LevelReportData bodies are encoded here at the offsets those beans
 * decode (little-endian via TypeChange; flag i of a 4-byte group is bit i of the int). Plain Java
 * only, no android.* classes.
 */
package device;

import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.DeviceInfo;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.bean.VertexControlData;
import com.lanvinix.tiger_pro.utils.TypeChange;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps every setting in memory, guarded by its own lock, and builds each answer from that state
 * at the moment it is asked, so a test reads back exactly what the last command or the
 * constructor's defaults set: only input i routed to output i, no processor routing, no automixer
 * members, bypass 1 and scene 1.
 */
public class DeviceStandIn {
    private static final String OWN_IP = "127.0.0.1";
    /** 127.0.0.1 as PhoneState gives an IP int: first octet in the lowest byte. */
    private static final int OWN_IP_INT = 127 | (1 << 24);
    private static final int CHANNELS = 16;
    /** Capability bits in DeviceInfo's baud-rate field: AFC 0, ANS 1, AEC 2, AM 6, USB 16. */
    public static final int CAPABILITIES = (1 << 6) | (1) | (1 << 2) | (1 << 1) | (1 << 16);
    private static final int IDX_AUTOMIXER = 107, IDX_PROC_MIXER = 112, IDX_ALL_MIXER = 116;

    private final String user, password, group;
    private final int groupPort, port;

    // ---- state, guarded by "this" ----
    private final int[] inGain = new int[CHANNELS], outGain = new int[CHANNELS];
    private final boolean[] inMute = new boolean[CHANNELS], outMute = new boolean[CHANNELS];
    private final int[][] allMixer = new int[32][32];   // [output row][input], 0 = routed
    private final int[][] procMixer = new int[32][32];  // [processor row][input], 0 = routed
    private final int[] autoMember = new int[32];       // 1 = input is an automixer member
    private int autoBypass = 1;
    private int scene = 1;
    private int capabilities = CAPABILITIES;
    private int heartbeatReplies;
    private final Set<SocketAddress> clients = new LinkedHashSet<>();

    // ---- runtime ----
    private DatagramSocket socket;
    private MulticastSocket mcast;
    private InetAddress groupAddr;
    private final List<Thread> threads = new ArrayList<>();
    private volatile boolean running;

    public DeviceStandIn(String user, String password, String group, int groupPort, int port) {
        this.user = user;
        this.password = password;
        this.group = group;
        this.groupPort = groupPort;
        this.port = port;
        for (int[] row : allMixer) Arrays.fill(row, 1);
        for (int[] row : procMixer) Arrays.fill(row, 1);
        for (int i = 0; i < CHANNELS; i++) allMixer[i][i] = 0;
    }

    public synchronized void start() throws IOException {
        if (running) return;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(OWN_IP), port));
        try {
            groupAddr = InetAddress.getByName(group);
            mcast = new MulticastSocket(groupPort);
            mcast.joinGroup(new InetSocketAddress(groupAddr, 0), null);
        } catch (IOException e) {
            socket.close();
            if (mcast != null) mcast.close();
            throw e;
        }
        running = true;
        threads.add(thread("unicast", () -> receiveLoop(socket, false)));
        threads.add(thread("multicast", () -> receiveLoop(mcast, true)));
        threads.add(thread("timer", this::timerLoop));
        for (Thread t : threads) t.start();
    }

    public void stop() {
        List<Thread> toJoin;
        synchronized (this) {
            if (!running) return;
            running = false;
            socket.close();
            mcast.close();
            toJoin = new ArrayList<>(threads);
            threads.clear();
            clients.clear();
        }
        for (Thread t : toJoin) {
            t.interrupt();
            if (t != Thread.currentThread()) {
                try { t.join(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
            }
        }
    }

    /** Sets the capability bits the device info reports, e.g. to play a device without AEC. */
    public synchronized void setCapabilities(int bits) { capabilities = bits; }

    // ---- read-only getters for tests ----
    public synchronized int getCurrentScene() { return scene; }
    public synchronized int getInputGain(int ch) { return inGain[ch]; }
    public synchronized boolean isInputMuted(int ch) { return inMute[ch]; }
    public synchronized boolean isOutputMuted(int ch) { return outMute[ch]; }
    public synchronized int getAllMixer(int output, int input) { return allMixer[output][input]; }
    public synchronized int getProcMixer(int row, int input) { return procMixer[row][input]; }
    public synchronized int getAutoMixMember(int input) { return autoMember[input]; }
    public synchronized int getAutoMixBypass() { return autoBypass; }
    public synchronized boolean isClientLoggedIn() { return !clients.isEmpty(); }
    public synchronized int getHeartbeatReplies() { return heartbeatReplies; }

    // ---- network loops ----
    private Thread thread(String name, Runnable r) {
        Thread t = new Thread(r, "DeviceStandIn-" + name);
        t.setDaemon(true);
        return t;
    }

    private void receiveLoop(DatagramSocket s, boolean multicast) {
        byte[] buf = new byte[Config.MAX_NET_MSG];
        while (running && !s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                break; // socket closed by stop()
            }
            if (p.getLength() < Config.MSG_LEN_CONSTANT) continue;
            int len = TypeChange.bytesToInt(p.getData(), 0);
            if (len < Config.MSG_LEN_CONSTANT || len > p.getLength()) continue;
            TagNetMsg msg = new TagNetMsg(Arrays.copyOf(p.getData(), len));
            try {
                if (multicast) {
                    if (msg.getMsg_type() == 16) send(mcast, new InetSocketAddress(groupAddr, groupPort), 17, 0, 0, 0, OWN_IP_INT, deviceInfo());
                } else {
                    handle(msg, p.getSocketAddress());
                }
            } catch (IOException e) {
                if (!running) break;
            } catch (RuntimeException e) {
                // malformed body: drop the frame, keep serving
            }
        }
    }

    private void timerLoop() {
        long tick = 0;
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            tick++;
            List<SocketAddress> to;
            byte[] levels;
            synchronized (this) {
                if (!running) break;
                to = new ArrayList<>(clients);
                levels = levelReport();
            }
            for (SocketAddress a : to) {
                try {
                    if (tick % 2 == 0) send(socket, a, 4, 0, 0, 0, OWN_IP_INT, new byte[0]);
                    send(socket, a, 101, 0, 0, 0, OWN_IP_INT, levels);
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        }
    }

    private void send(DatagramSocket s, SocketAddress to, int type, int sub, int tag, int ack, int src, byte[] body) throws IOException {
        TagNetMsg f = new TagNetMsg(Config.MSG_LEN_CONSTANT + body.length, body.length, body.length, src, type, sub, tag,
                Config.MSG_NUM_DEFAULT, Config.MSG_TOTALNUM_DEFAULT, ack, Config.MSG_CRC_DEFAULT, body);
        byte[] b = f.getTagNetMsg();
        s.send(new DatagramPacket(b, b.length, to));
    }

    private void reply(SocketAddress to, int type, int sub, int tag, int ack, byte[] body) throws IOException {
        send(socket, to, type, sub, tag, ack, OWN_IP_INT, body);
    }

    // ---- unicast message handling ----
    private void handle(TagNetMsg msg, SocketAddress from) throws IOException {
        byte[] body = msg.getMsg_data();
        switch (msg.getMsg_type()) {
            case 16:
                reply(from, 17, 0, 0, 0, deviceInfo());
                break;
            case 0: {
                boolean ok = body.length >= Config.USER_LENGTH
                        && user.equals(text(body, 4, Config.USER_NAME_LENGTH))
                        && password.equals(text(body, 4 + Config.USER_NAME_LENGTH, Config.USER_PWD_LENGTH));
                if (ok) synchronized (this) { clients.add(from); }
                reply(from, 1, ok ? 0 : 1, 0, 0, new byte[0]);
                break;
            }
            case 5:
                synchronized (this) { heartbeatReplies++; }
                break;
            case 2:
                synchronized (this) { clients.remove(from); }
                reply(from, 3, 0, 0, 0, new byte[0]);
                break;
            case 58:
                reply(from, 59, 0, getCurrentScene() - 256, 0, new byte[0]);
                break;
            case -128: // type 128 read as a signed byte
                synchronized (this) { scene = msg.getMsg_tag(); }
                reply(from, 129, 0, 0, 0, new byte[0]);
                break;
            case 48: {
                int dataType = body.length >= 2 ? TypeChange.byteToshort(new byte[]{body[0], body[1]}) : 0;
                reply(from, 49, 0, 0, 0, paramBody(dataType));
                break;
            }
            case -12: { // type 244
                int index = new VertexControlData(Arrays.copyOf(body, Config.VERTEX_CONTROL_DATA_LENGTH)).getIndex();
                byte[] block = block(index);
                if (block != null) reply(from, 244, 0, 0, index, block);
                break;
            }
            case 96: {
                byte[] cmd = Arrays.copyOf(body, Config.VERTEX_CONTROL_DATA_LENGTH);
                apply(new VertexControlData(cmd));
                List<SocketAddress> to;
                synchronized (this) { to = new ArrayList<>(clients); }
                for (SocketAddress a : to) send(socket, a, 97, 0, 0, 0, msg.getMsg_src(), cmd);
                break;
            }
            default:
                break;
        }
    }

    private synchronized void apply(VertexControlData c) {
        int idx = c.getIndex(), item = c.getItem();
        int[] v = Arrays.copyOf(c.getVal(), 4); // missing values read as 0
        if (idx == IDX_ALL_MIXER && item == 3) {
            if (in32(v[1]) && in32(v[0])) allMixer[v[1]][v[0]] = v[2];
        } else if (idx == IDX_PROC_MIXER && item == 3) {
            if (in32(v[1]) && in32(v[0])) procMixer[v[1]][v[0]] = v[2];
        } else if (idx == IDX_AUTOMIXER && item == 6) {
            if (in32(v[0])) autoMember[v[0]] = v[2];
        } else if (idx == IDX_AUTOMIXER && item == 1) {
            autoBypass = v[0];
        } else if (idx >= 0 && idx < CHANNELS) {
            channel(inGain, inMute, idx, item, v[0]);
        } else if (idx >= VertexControlData.OUTPUT_INDEX_START && idx < VertexControlData.OUTPUT_INDEX_START + CHANNELS) {
            channel(outGain, outMute, idx - VertexControlData.OUTPUT_INDEX_START, item, v[0]);
        }
    }

    private static void channel(int[] gain, boolean[] mute, int ch, int item, int value) {
        if (item == VertexControlData.ITEM_GAIN) {
            gain[ch] = Math.max(VertexControlData.GAIN_MIN, Math.min(VertexControlData.GAIN_MAX, value));
        } else if (item == VertexControlData.ITEM_MUTE) {
            mute[ch] = value != 0;
        }
    }

    // ---- body encoders (computed from state) ----
    private synchronized byte[] deviceInfo() {
        // The version and IP reported here are fixed strings, padded with zero bytes to 16 each,
        // whatever network the socket is on.
        byte[] version = Arrays.copyOf("STANDIN-1.0".getBytes(StandardCharsets.US_ASCII), 16);
        byte[] ip = Arrays.copyOf(OWN_IP.getBytes(StandardCharsets.US_ASCII), 16);
        return new DeviceInfo(version, (short) CHANNELS, (short) CHANNELS, ip, capabilities).getDeviceInfoData();
    }

    /** DeviceParamData layout: short data_type, short param, then the type's body. */
    private synchronized byte[] paramBody(int dataType) {
        byte[] b;
        if (dataType == 0) {
            b = new byte[708 + 32 * 4];
            for (int i = 0; i < 8; i++) name(b, 4 + 16 * i, "Scene " + (i + 1));
            for (int i = 0; i < CHANNELS; i++) name(b, 132 + 16 * i, "IN " + (i + 1));
            for (int i = 0; i < CHANNELS; i++) name(b, 388 + 16 * i, "OUT " + (i + 1));
            putInt(b, 644, flags(inMute));
            putInt(b, 652, flags(outMute));
            // 648 phantom, 656 invert, 660-691 the eight bypass groups: all off (0)
            int am = 0, afc = 0, aec = 0, ans = 0;
            for (int i = 0; i < 32; i++) {
                if (autoMember[i] != 0) am |= 1 << i;
                if (procMixer[Config.INAFCMIXER_OUTPUT_AFC_INDEX][i] == 0) afc |= 1 << i;
                if (procMixer[Config.INAFCMIXER_OUTPUT_AEC_INDEX][i] == 0) aec |= 1 << i;
                if (procMixer[Config.INAFCMIXER_OUTPUT_ANS_INDEX][i] == 0) ans |= 1 << i;
            }
            putInt(b, 692, am);
            putInt(b, 696, afc);
            putInt(b, 700, aec);
            putInt(b, 704, ans);
            byte[] rows = mixer(allMixer);
            System.arraycopy(rows, 0, b, 708, rows.length);
        } else if (dataType == 1 || dataType == 2) {
            b = new byte[dataType == 1 ? 260 : 132];
            for (int i = 0; i < CHANNELS; i++) {
                putInt(b, 4 + 4 * i, inGain[i]);
                if (dataType == 1) putInt(b, 132 + 4 * i, outGain[i]);
            }
        } else {
            // Any other data type gets only its own 2-byte type and 2 zero bytes, with no body at
            // all.
            b = new byte[4];
        }
        System.arraycopy(TypeChange.shortTobyte((short) dataType), 0, b, 0, 2);
        return b;
    }

    private synchronized byte[] block(int index) {
        if (index == IDX_ALL_MIXER) return mixer(allMixer);
        if (index == IDX_PROC_MIXER) return mixer(procMixer);
        if (index != IDX_AUTOMIXER) return null;
        // Slope, response, channel count and output gain are fixed values here; only bypass,
        // membership and the input mutes follow the commands it has applied.
        byte[] b = new byte[28]; // AutoMixerData layout
        putInt(b, 0, autoBypass);
        putInt(b, 4, 2);          // slope
        putInt(b, 8, 100);        // response
        putInt(b, 12, CHANNELS);  // channel
        putInt(b, 16, 0);         // gain_out
        int am = 0;
        for (int i = 0; i < 32; i++) if (autoMember[i] != 0) am |= 1 << i;
        putInt(b, 20, am);
        putInt(b, 24, flags(inMute));
        return b;
    }

    /** Type 101 body: 16 input then 16 output levels, one unsigned byte each 0..100. */
    private synchronized byte[] levelReport() {
        // Levels come from the settings, not from any audio: an unmuted input reads 0 at GAIN_MIN
        // and 100 at GAIN_MAX, and an output shows the loudest routed input scaled by its own gain
        // level.
        byte[] b = new byte[2 * CHANNELS];
        int[] in = new int[CHANNELS];
        for (int i = 0; i < CHANNELS; i++) in[i] = inMute[i] ? 0 : level(inGain[i]);
        for (int o = 0; o < CHANNELS; o++) {
            int max = 0;
            for (int i = 0; i < CHANNELS; i++) if (allMixer[o][i] == 0) max = Math.max(max, in[i]);
            b[CHANNELS + o] = (byte) (outMute[o] ? 0 : max * level(outGain[o]) / 100);
            b[o] = (byte) in[o];
        }
        return b;
    }

    private static int level(int gain) {
        int l = (gain - VertexControlData.GAIN_MIN) * 100 / (VertexControlData.GAIN_MAX - VertexControlData.GAIN_MIN);
        return Math.max(0, Math.min(100, l));
    }

    /** MixerData layout: 32 rows, row r a flag group at 4r with bit i set when cell [r][i] != 0. */
    private static byte[] mixer(int[][] m) {
        byte[] b = new byte[32 * 4];
        for (int r = 0; r < 32; r++) {
            int bits = 0;
            for (int i = 0; i < 32; i++) if (m[r][i] != 0) bits |= 1 << i;
            putInt(b, 4 * r, bits);
        }
        return b;
    }

    private static int flags(boolean[] f) {
        int bits = 0;
        for (int i = 0; i < f.length; i++) if (f[i]) bits |= 1 << i;
        return bits;
    }

    private static boolean in32(int i) { return i >= 0 && i < 32; }

    private static void putInt(byte[] b, int off, int v) {
        System.arraycopy(TypeChange.intToByte(v), 0, b, off, 4);
    }

    private static void name(byte[] b, int off, String s) {
        byte[] n = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(n, 0, b, off, Math.min(16, n.length));
    }

    private static String text(byte[] b, int off, int max) {
        int end = off;
        while (end < off + max && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: DeviceStandIn user password group [groupPort=5061] [port=5060]");
            System.exit(2);
        }
        int groupPort = args.length > 3 ? Integer.parseInt(args[3]) : 5061;
        int port = args.length > 4 ? Integer.parseInt(args[4]) : 5060;
        DeviceStandIn d = new DeviceStandIn(args[0], args[1], args[2], groupPort, port);
        d.start();
        Runtime.getRuntime().addShutdownHook(new Thread(d::stop));
        System.out.println("DeviceStandIn listening on " + OWN_IP + ":" + d.port + " (unicast) and "
                + args[2] + ":" + groupPort + " (multicast)");
        while (true) Thread.sleep(60_000);
    }
}
