/*
 * Provides one process-wide UDP endpoint for talking to the server. A unicast DatagramSocket on a
 * system-chosen port carries server traffic, and two MulticastSockets joined to Config's group
 * handle multicast sending and receiving. Each job runs on its own single-thread executor: sends
 * run in submission order, the unicast receive loop hands heartbeats straight to the callback and
 * parks other packets in a shared LinkedList, the handler loop drains that list, and the multicast
 * loop delivers directly. Every loop runs while Config.THREAD_EXECUTOR_FLAG is set.
 * setReceivedMsgCallBack must come before any receive loop starts, because the callback is called
 * with no null check. Every frame starts with a 4-byte length read through TypeChange.byteToint.
 */
package com.lanvinix.tiger_pro.udp;

import android.util.Log;

import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.bean.TagNetMsg;
import com.lanvinix.tiger_pro.utils.TypeChange;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client {

    private static final String TAG = "Tiger_Pro";

    /**
     * Created on first getInstance call; the constructor runs init, so all sockets open on first
     * access.
     */
    private static volatile Client singleInstance = null;
    private DatagramSocket socket;
    /**
     * Holds received DatagramPackets. The receive thread adds to it and the handler thread removes
     * from it, with both sides synchronizing on the list itself.
     */
    private LinkedList queue;

    /*  异步单线程，用来发送消息*/
    private ExecutorService sendSingleThreadExecutor;
    /*  异步单线程，用来接收消息，主要是获取收到消息所包含的UDPData的类别*/
    private ExecutorService receivedThreadExecutor;
    /*  异步单线程，用来处理消息，主要是根据不同的包类别进行处理*/
    private ExecutorService handleMsgThreadExecutor;
    /*  异步单线程，用来接收组播消息*/
    private ExecutorService receivedMulticastThreadExecutor;

    /**
     * 用来发送组播消息的socket
     */
    private MulticastSocket sendMulticastSocket;
    /**
     * 用来接收组播消息的socket
     */
    private MulticastSocket receivedMulticastSocket;
    /**
     * 发送组播消息时所使用的IP
     */
    private InetAddress sendMulticastAddress;
    /**
     * 接受组播消息时所使用的IP
     */
    private InetAddress receivedMulticastAddress;

    /*  用来实现ReceivedMsgCallBack接口，将接收到的消息传递给接口的使用者  */
    private ReceivedMsgCallBack callBack;

    public interface ReceivedMsgCallBack {
        void receivedMsg(boolean isMulticast, TagNetMsg netMsg);
    }

    private Client() {
        init();
    }

    /**
     * 将ReceivedMsgCallBack实现，起到绑定事件的作用
     */
    public void setReceivedMsgCallBack(ReceivedMsgCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 初始化相关线程，与线程池
     */
    private void init() {
        try {
            /*  创建一个数据报套接字，并将其绑定到本地主机上任何可用的端口。*/
            socket = new DatagramSocket();
            // Stores the system-chosen local port so it can be read through Config.
            Config.LOCAL_CURRENT_PORT = socket.getLocalPort();
            /*  创建一个线程池，保证同一时刻只可以执行一个线程，其他线程需等待*/
            sendSingleThreadExecutor = Executors.newSingleThreadExecutor();
            receivedThreadExecutor = Executors.newSingleThreadExecutor();
            handleMsgThreadExecutor = Executors.newSingleThreadExecutor();
            receivedMulticastThreadExecutor = Executors.newSingleThreadExecutor();

            queue = new LinkedList();

            // Both multicast sockets bind the same port; MulticastSocket enables address reuse,
            // which is why the second bind succeeds.
            sendMulticastSocket = new MulticastSocket(Config.SERVER_MULTICAST_PORT);
            sendMulticastAddress = InetAddress.getByName(Config.SERVER_MULTICAST_IP);
            sendMulticastSocket.joinGroup(sendMulticastAddress);

            receivedMulticastSocket = new MulticastSocket(Config.SERVER_MULTICAST_PORT);
            receivedMulticastAddress = InetAddress.getByName(Config.SERVER_MULTICAST_IP);
            receivedMulticastSocket.joinGroup(receivedMulticastAddress);
        } catch (Exception e) {
            // Typically the group cannot be joined (no network). The multicast sockets opened so far
            // are closed: searching then sends nothing and the multicast loop does not start, while
            // the unicast socket and every executor are already in place.
            Log.e(TAG, "init: exception");
            if (sendMulticastSocket != null) {
                sendMulticastSocket.close();
            }
            if (receivedMulticastSocket != null) {
                receivedMulticastSocket.close();
            }
        }
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building a Client; the field is volatile, so no thread sees a half-built one.
     */
    public static Client getInstance() {
        if (singleInstance == null) {
            Log.e(TAG, "getInstance: singleInstance为空");
            synchronized (Client.class) {
                if (singleInstance == null) {
                    Log.e(TAG, "getInstance: singleInstance为空");
                    singleInstance = new Client();
                }
            }
        }
        Log.e(TAG, "getInstance: 返回singleInstance = " + singleInstance.toString());
        return singleInstance;
    }

    /************************************  发送消息  ************************************/

    /**
     * 发送消息，通过设定boolean类型的参数来判断发送者
     *
     * @param serviceIP 目标ip地址
     */
    public void sendMsgToServer(final boolean isMulticast, final String serviceIP, final byte[] tagNetMsg) {
        // Sends run on the send executor, so callers, including the UI thread where Android
        // forbids network calls, return at once.
        sendSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                DatagramPacket sendPacket = null;
                if (isMulticast) {
                    // Multicast ignores serviceIP and targets the group address on the multicast
                    // port.
                    sendPacket = new DatagramPacket(tagNetMsg, tagNetMsg.length, sendMulticastAddress, Config.SERVER_MULTICAST_PORT);
                } else {
                    try {
                        InetAddress inetAddress = InetAddress.getByName(serviceIP);
                        /*  通过指定被传输的包数据、长度、目标ip地址和目标端口号来创建数据报包*/
                        sendPacket = new DatagramPacket(tagNetMsg, tagNetMsg.length, inetAddress, Config.SERVER_PORT);

                    } catch (UnknownHostException e) {
                        // An address that does not resolve sends nothing.
                        e.printStackTrace();
                        return;
                    }
                }

                try {
                    /*  从此套接字发送数据报包*/
                    if (isMulticast) {
                        sendMulticastSocket.send(sendPacket);
                    } else {
                        socket.send(sendPacket);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /************************************  接收消息  ************************************/

    public void startReceiveMsg() {
        receivedThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is checked only between calls; receive blocks, so clearing the flag
                // ends the loop after the next datagram arrives or the socket fails.
                while (Config.THREAD_EXECUTOR_FLAG) {
                    receiveMsgFromServer();
                }
            }
        });
    }

    public void startHandleMsg() {
        handleMsgThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (Config.THREAD_EXECUTOR_FLAG) {
                    // The inner loop drains the queue; the outer loop then re-checks at once, with
                    // no blocking wait.
                    while (hasMsgInQueue()) {
                        DatagramPacket packet = (DatagramPacket) getMsgFromQueue();
                        if (packet != null) {
                            byte[] temp4 = new byte[4];
                            // Parses the length again from the stored packet. Only packets that
                            // passed the same check in receiveMsgFromServer are queued, so the
                            // check passes here.
                            System.arraycopy(packet.getData(), 0, temp4, 0, 4);
                            // E.g. a prefix decoding to 48 with getLength 60 copies the first 48
                            // bytes, prefix included, into the TagNetMsg.
                            int msg_length = TypeChange.byteToint(temp4);
                            if (msg_length > 0 && msg_length <= packet.getLength()) {
                                byte[] receiveData = new byte[msg_length];
                                System.arraycopy(packet.getData(), 0, receiveData, 0, msg_length);
                                TagNetMsg msg = new TagNetMsg(receiveData);
                                // Delivered as non-multicast, because only unicast packets are
                                // ever queued.
                                callBack.receivedMsg(false, msg);
                            }
                        }
                    }
                }
            }
        });
    }

    private void putMsgInQueue(Object object) {
        synchronized (queue) {
            queue.add(object);
        }
    }

    /**
     * Returns null when the queue is empty. The emptiness check is outside the lock, which holds
     * only while one thread removes items, as the handler thread alone does here.
     */
    public Object getMsgFromQueue() {
        Object object = null;
        if (hasMsgInQueue()) {
            synchronized (queue) {
                object = queue.get(0);
                queue.remove(0);
            }
        }
        return object;
    }

    /*  注意：队列中有消息时返回true*/
    public boolean hasMsgInQueue() {
        // Reads the size under the queue lock, so the handler thread's busy loop sees what the
        // receive thread added.
        synchronized (queue) {
            return queue.size() != 0;
        }
    }

    /**
     * 接受服务端发来的消息
     */
    private void receiveMsgFromServer() {
        try {

            // Needs a fresh buffer for every receive, because a queued packet keeps a reference to
            // its buffer; reusing one would overwrite messages still waiting.
            byte[] buf = new byte[Config.MAX_NET_MSG];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            // Blocks until a datagram arrives. A datagram longer than MAX_NET_MSG is truncated,
            // and getLength then reports only the bytes kept.
            socket.receive(packet);
            if (packet != null) {
                /*  从保存有数据的buffer中取出前四个字节，获取数据包的长度*/
                byte[] temp4 = new byte[4];
                System.arraycopy(packet.getData(), 0, temp4, 0, 4);
                int msg_length = TypeChange.byteToint(temp4);
                // Frames whose declared length is zero, negative or more than the bytes received
                // are dropped silently; e.g. a prefix of 200 with 120 bytes received is discarded.
                if (msg_length != 0) {
                    if (msg_length > 0 && msg_length <= packet.getLength()) {
                        /*  根据数据包的长度通过copy方法来获取实际的数据包内容
                         *  buffer前四个字节保存着数据包的长度*/
                        byte[] receiveData = new byte[msg_length];
                        System.arraycopy(packet.getData(), 0, receiveData, 0, msg_length);
                        TagNetMsg msg = new TagNetMsg(receiveData);
                        /*  此处用来处理心跳包，否则会在消息队列中堆积大量心跳包*/
                        if (msg.getMsg_type() == 4) {
                            Log.e(TAG, "receiveMsgFromServer: ❤❤❤❤❤");
                            callBack.receivedMsg(false, msg);
                        }else {
                            putMsgInQueue(packet);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 组播接收消息开启子线程
     */
    public void startReceiveMulticastMsg() {
        if (receivedMulticastSocket == null || receivedMulticastSocket.isClosed()) {
            return;
        }
        receivedMulticastThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (Config.THREAD_EXECUTOR_FLAG) {
                    receiveMulticastMsgFromServer();
                }
            }
        });
    }

    private void receiveMulticastMsgFromServer() {
        try {
            byte[] buf = new byte[Config.MAX_NET_MSG];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            receivedMulticastSocket.receive(packet);
            byte[] temp4 = new byte[4];
            System.arraycopy(packet.getData(), 0, temp4, 0, 4);
            int msg_length = TypeChange.byteToint(temp4);
            if (msg_length != 0) {
                if (msg_length > 0 && msg_length <= packet.getLength()) {
                    /*  根据数据包的长度通过copy方法来获取实际的数据包内容
                     * buffer前四个字节保存着数据包的长度*/
                    byte[] receiveData = new byte[msg_length];
                    System.arraycopy(packet.getData(), 0, receiveData, 0, msg_length);
                    TagNetMsg msg = new TagNetMsg(receiveData);
                    // The multicast path has no queue, so callbacks can arrive at the same time
                    // from this thread, the receive thread and the handler thread.
                    callBack.receivedMsg(true, msg);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
