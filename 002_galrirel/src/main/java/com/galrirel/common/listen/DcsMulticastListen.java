/*
 * Listens on a multicast group for text messages, pulls out the ids given on PARAMS: lines and
 * passes each one to the DCS logic service. startListen opens the socket, joins the group and
 * starts one thread running ServerThread. endListen interrupts that thread, leaves the group and
 * closes the socket. The socket and thread live in fields shared between the caller and the
 * listening thread. Nothing starts unless both port and address are non-empty.
 */
package com.galrirel.common.listen;

import com.galrirel.app.service.IDcsLogic;
import com.galrirel.app.service.impl.DcsLogicImpl;
import com.galrirel.common.database.DatabaseEngine;
import com.galrirel.common.util.DcsUtil;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * 组播dcs接收服务
 */
public class DcsMulticastListen {
    private String port;
    private String ips;
    private MulticastSocket socket;
    private InetAddress group;
    private Thread thread;
    private final static String DCSPARAMS="PARAMS:";

    class ServerThread implements Runnable {
        public ServerThread() {
        }

        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    if (socket != null) {
                        // A datagram longer than 2048 bytes is cut to the buffer size by receive.
                        byte[] buf = new byte[2048];
                        DatagramPacket packet = new DatagramPacket(buf,buf.length);
                        // Blocks until a packet arrives, or throws once the socket is closed.
                        socket.receive(packet);
                        String tmp = new String(packet.getData());
                        if(tmp!=null&&!"".equals(tmp)){
                        	// Collects the ids of one packet, without duplicates and in order of
                        	// first appearance.
                        	List<String> list = new ArrayList<String>();
                        	// Errors inside this block are printed and skipped, so a bad packet
                        	// does not stop the listener.
                        	try {
                        		String[] contS=tmp.split("\n");
                        		if(contS!=null&&contS.length>0){
                        			for(int i=0;i<contS.length;i++){
                        				if(contS[i].toUpperCase().indexOf(DCSPARAMS)>=0){
                        					String tmpId = contS[i];
                        					int l = contS[i].lastIndexOf(DCSPARAMS);
                        					// Takes the text after the last marker, trimmed: a
                        					// line 'PARAMS: 41442 ' yields '41442'.
                        					tmpId = tmpId.substring(l+DCSPARAMS.length(), tmpId.length()).trim();
                        					if(!list.contains(tmpId))
                        						list.add(tmpId);
                        				}
                        			}
                        		}

    							if(list!=null&&list.size()>0){
    								for(int i=0,j=list.size();i<j;i++){
    									String dcsid = list.get(i);
										// Each id gets its own service with a fresh template on
										// the DCS database section.
										IDcsLogic dcsLogic = new DcsLogicImpl(DatabaseEngine.getInstance().createTemplate(DcsUtil.DB_SECTION_NAME));
										dcsLogic.setContentByDcsId(dcsid);
    								}
    							}
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
                        }
                    }
                }
            } catch (Exception e) {
                // the socket closed by endListen, after the interrupt, ends the thread quietly
                if (!Thread.currentThread().isInterrupted())
                    e.printStackTrace();
            }
        }
    }

    public DcsMulticastListen(String port, String ips) {
        this.ips = ips;
        this.port = port;
    }

    //开始接收响应
    public void startListen() {
        if (port == null || "".equals(port) || ips == null || "".equals(ips)) {
            return;
        }
        try {
            // A non-numeric port throws here before any socket exists, so the catch has nothing to
            // close.
            socket = new MulticastSocket(Integer.valueOf(port).intValue());
            group = InetAddress.getByName(ips);
            socket.joinGroup(group);
            thread = new Thread(new ServerThread());
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            // the socket is open though the group could not be joined
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
    }

    //结束服务
    public void endListen() {
        try {
            if (thread != null) {
                // the thread ends after the message it handles, or when the socket below closes
                thread.interrupt();
                thread = null;
            }
            if (socket != null && group != null) {
                socket.leaveGroup(group);
                socket.close();
                group = null;
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Demonstration of the id parsing on a sample message whose fields are separated by <br>
     * instead of newlines; it prints [41442].
     */
    public static void main(String[] args) {
        String tmp = "SITE:MyGoPublish<br>EXPECTED-CONTENT-TYPE:disney.content.dcom.DCOM_Content_MickeyFashion_ShowFlv<br>SOURCE:http://203.0.113.88:90/dcs<br>VERSION:5.4.0.0019<br>PRODUCT:dcs<br>ACTION:invalidate<br>PARAMS:41442<br>";
        String returnStr="";
        List<String> list = new ArrayList<String>();
    	try {
			String[] contS=tmp.split("<br>");

			for(int i=0;i<contS.length;i++){
				if(contS[i].toUpperCase().indexOf(DCSPARAMS)>=0){
					String tmpId = contS[i];
					int l = contS[i].lastIndexOf(DCSPARAMS);
					tmpId = tmpId.substring(l+DCSPARAMS.length(), tmpId.length()).trim();
					if(!list.contains(tmpId))
						list.add(tmpId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(list.toString());
    }

}
