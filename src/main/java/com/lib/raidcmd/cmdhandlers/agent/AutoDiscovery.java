/*
 * Finds storage arrays on a subnet by sending small UDP probes on port 58640 to every host address
 * the netmask leaves open, while a listener thread on port 58641 gathers replies into a map keyed
 * by the responder's IP. execute parses either "show" or "array" with ip=, mask= and -b options.
 * For "array" it resolves IP and MASK, clears the map, starts the listener and then probes, either
 * inline (waiting and then printing) or on a sender thread. The map comes from RaidCmd and is
 * locked on every access, because listing and listening run on different threads. The listener is
 * bound before any probe goes out, so early replies are not lost.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;
import jalterix.DeviceEntry;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import tool.Debug;
import tool.Tool;

public class AutoDiscovery implements ICommand
{
	/**
	 * Four-byte addresses set by execute; the sender rewrites IP's octets in place as it walks the
	 * host range.
	 */
	byte[] IP, MASK;
	HashMap autoDevices;
	
	/**
	 * Sweeps octet ipIdx over every host value its mask octet allows, recursing into later octets
	 * and sending at the last one; each call, recursive ones included, opens its own socket.
	 */
	private void AutoDiscoverySender(int ipIdx, byte[] ip)
	{		
		InetAddress server=null;
		DatagramSocket ds=null;		
		byte[] msg = new byte[8];		

		// Two fixed leading bytes; bytes 2 and 3 stay zero and bytes 4 to 7 receive the local
		// address.
		msg[0]=(byte)0xfa;
		msg[1]=(byte)0xae;

		try 
		{
			server=InetAddress.getLocalHost();
			System.arraycopy(server.getAddress(), 0, msg, 4, 4);
			ds = new DatagramSocket();
		} 
		catch (UnknownHostException ex1 ){Debug.println("AutoDiscovery fatal error: UnknownHostException!!");return;}
		catch (SocketException ex ){Debug.println("AutoDiscovery fatal error: SocketException!!");return;}
		
		// XOR with 0xff gives the largest host value for this octet, e.g. 0xff gives 0 and 0xf0
		// gives 15.
		int mask = (0xff&MASK[ipIdx])^(0xff);
		
		if(mask!=0)
		{
			// The last octet starts at 1 so host value 0 is not probed; inner octets start at 0.
			for(int i=(ipIdx==3?1:0);i<=mask;i++)
			{
				// Host value 255 in the last octet is only reached when the mask octet is 0, and it is never probed.
				if(i==255 && ipIdx==3) continue;
				try 
				{
					// Keeps the network bits already in ip and ORs in i, e.g. mask 0xf0, ip octet
					// 0x37, i 5 gives 0x35.
					ip[ipIdx]= (byte)((ip[ipIdx]&MASK[ipIdx])|i);
					if(ipIdx==3)
					{						
						server=InetAddress.getByAddress(ip);						
						ds.send(new DatagramPacket(msg,msg.length,server,58640));					
					}
					else if(ipIdx>=0 && ipIdx<3)
					{
						// Failures in deeper octets are swallowed, so one bad address does not
						// stop the sweep.
						AutoDiscoverySender(ipIdx+1, ip);
					}
				}				
				catch (UnknownHostException ex ){}
				catch (IOException ex2 ){}				
			}
		}
		else
		{
			// Reached from execute only when every mask octet is 255, so exactly one probe goes to
			// the given address.
			try 
			{
				server=InetAddress.getByAddress(ip);
				ds.send(new DatagramPacket(msg,msg.length,server,58640));
			} 
			catch (UnknownHostException ex ){}
			catch (IOException ex2){}
		}
		ds.close();
	}
	
	
	private String ShowDiscoveryDevice()
	{		
		String ret="";
		synchronized(autoDevices) {
		if(autoDevices.size()>0)
		{
			Iterator i = autoDevices.keySet().iterator();
			while(i.hasNext())
			{
				String key = (String)i.next();
				ArrayList devlist=(ArrayList)autoDevices.get(key);				
				ret+=" IP:"+key;
				if(devlist.size()==1)
				{
					DeviceEntry dev=(DeviceEntry)devlist.get(0);					
					// The name is shown only when non-empty.
					ret+=" ID:"+dev.uid+(dev.ctlrName.length()>0 ? " Name:"+dev.ctlrName:"");
					ret+=" Model:"+dev.modelName+"\n";					
				}
				else if(devlist.size()>1)
				{
					ret+="\n";
					for(int j=0;j<devlist.size();j++)
					{
						DeviceEntry dev=(DeviceEntry)devlist.get(j);
						ret+="\t"+(j+1)+" ID:"+dev.uid+(dev.ctlrName.length()>0 ? " Name:"+dev.ctlrName:"");
						ret+=" Model:"+dev.modelName+"\n";
					}
				}
			}
		}		
		else
		{
			ret+="No Devices !\n";
		}
		}
		
		return ret;
	}
	
	public void execute(RaidCmd raidcmd, String strUID)
	{
		autoDevices=raidcmd.autoDevices;
		Agent agent = raidcmd.m_agent;	    		
		Device device = raidcmd.m_device;
	    String password = raidcmd.m_strPasswd;	

		StringTokenizer st = new StringTokenizer(strUID, " ");		
		String[] arrayParms = new String[st.countTokens()];
		boolean background=false;		
		
		int i=0;
		while ( st.hasMoreTokens() ) 
		{
			arrayParms[i] = st.nextToken();
			i++;
		}
		
		// countTokens is zero for empty or all-space input.
		if(arrayParms.length<=0)
		{
			raidcmd.println("No input parameters(s) !");			
			String str=getFullHelpString(raidcmd);
			raidcmd.println(str);
			return;
		}
		
		if(arrayParms[0].compareToIgnoreCase("show")==0)
		{
			raidcmd.println(ShowDiscoveryDevice());					
		}
		else if(arrayParms[0].compareToIgnoreCase("array")==0)
		{		
			
			String ip="";
			String mask="";
			try {
				// Defaults are the local host address and a /24 mask.
				ip = InetAddress.getLocalHost().getHostAddress();
				mask="255.255.255.0";
			} 
			catch (UnknownHostException ex1) 
			{raidcmd.println("AutoDiscovery fatal error: Unknown LocalHost Host Exception !");return;}
	
			for (i = 1; i < arrayParms.length; i++) 
			{
				// indexOf of 0 means a prefix match; lowercasing makes it case-insensitive, while
				// substring keeps the value's own case.
				if (arrayParms[i].toLowerCase().indexOf("ip=") == 0) {
					ip=arrayParms[i].substring(3);
				} 
				else if (arrayParms[i].toLowerCase().indexOf("mask=") == 0) {
					mask=arrayParms[i].substring(5);					
				} 				
				else if(arrayParms[i].toLowerCase().compareToIgnoreCase("-b")==0)
				{
					background=true;									
				}
				else 
				{
					raidcmd.println("Invalid parameter: " + arrayParms[i]+" !\n");
					return;
				}
			}
			
			try { IP=InetAddress.getByName(ip).getAddress();	} 
			catch (UnknownHostException ex1) 
			{ raidcmd.println("Unknown IP: " +ip+" !");return; }
			
			try { MASK=InetAddress.getByName(mask).getAddress(); } 
			catch (UnknownHostException ex1) 
			{ raidcmd.println("Unknown MASK: " +mask+" !");return; }

			try
			{									
				// Clears earlier results so the listing shows only this scan's replies.
				synchronized(autoDevices) { autoDevices.clear(); }
				// Binding port 58641 throws if a listener still holds it; the outer catch reports
				// that.
				AutoDiscoveryListenerThread threadAutoDiscovery=new AutoDiscoveryListenerThread(this);
				threadAutoDiscovery.start();
				for(i=0;i<4;i++)
				{
					int m = (0xff&MASK[i])^(0xff);					
					if(m>0)
					{
						if(background)
						{
							// The thread gets the shared IP array and mutates it while sweeping.
							AutoDiscoverySenderThread send = new AutoDiscoverySenderThread(this,i,IP);
							send.start();
							raidcmd.println("Background discover success.\n");																					
							break;
						}
						else
						{
							AutoDiscoverySender(i, IP);
							// Waits 10 seconds, the listener's receive timeout, before printing
							// what arrived.
							Thread.currentThread().sleep(10000);
							raidcmd.println(ShowDiscoveryDevice());
							break;
						}						
					}
					else if(i==3)
					{
						AutoDiscoverySender(i, IP);
						Thread.currentThread().sleep(1000);
						raidcmd.println(ShowDiscoveryDevice());
					}
				}			
			}
			catch(Exception ex1){raidcmd.println("AutoDiscovery error: "+ex1.getMessage()+" !");}
		}
		else
		{
			raidcmd.println("Invalid parameter " + arrayParms[0] + "!\n");
			return;			
		}
	}
	
	 public String getFullHelpString(RaidCmd raidcmd) 
	 {
		String str="";
		
		str+="<syntax 1> scan array [ip={ip-address}] [mask={netmask-ip}] [-b]\n";
		str+=" "+getSingleLineHelpString(raidcmd)+"\n";
		str+=" - ip: Specify the IP domain for scanning. For in-band connected arrays, CLI\n";
		str+="       will enumerate all in-band connected arrays of specific IP address. CLI\n";
		str+="       will also scan arrays by IP through out-of-band connection, The specific\n";
		str+="       array could be connected with extended “connect” command.\n";
		str+=" - mask: Specify the net-mask for scanning. If not specified,\n";
		str+="         default net-mask is 255.255.255.0.\n";
		str+=" -b: Ask array discovery job to run in background mode. The available array\n";
		str+="     list will be updated dynamically and display with the command \"show array\"\n";
		str+="     any time.\n";
		str+=" If no parameter specified, it would discover all in-band connected arrays of\n";
		str+=" local host.\n";
		
		str+=" Ex. scan array (discover all in-band connected arrays of local host)\n";
		str+=" Ex. scan array ip=192.168.1.1 mask=255.255.255.255\n";
		str+="     (scan arrays connected to 192.168.1.1 or find the array with IP 192.168.1.1)\n";
		str+=" Ex. scan array ip=192.168.1.1 -b (class C for scanning 255 nodes)\n";
		str+=" Ex. scan array ip=192.168.1.1 mask=255.255.0.0 (class B for scanning 65535 nodes)\n";
		
		return str;
	 }
	
	public String getSingleLineHelpString(RaidCmd raidcmd) 
	{
		return (new String("Discover all the arrays connected with in-band or/and out-of-band connection."));		
	}
	
	/**
	 * Runs the recursive sweep off the command thread for background mode.
	 */
	static class AutoDiscoverySenderThread extends Thread
	{
		private final AutoDiscovery owner;	    
		byte[] Ip;
		int ipIdx=-1;
		
		AutoDiscoverySenderThread(AutoDiscovery owner,int idx,byte[] ip)
		{
			this.owner=owner;			
			ipIdx=idx;
			Ip=ip;
		}	
		
		public void run()
		{						
			owner.AutoDiscoverySender(ipIdx,Ip);
		}
	}
	
	/**
	 * Collects replies until 10 seconds pass without a packet; the receive timeout then throws an
	 * IOException, which closes the socket and ends the thread.
	 */
	static class AutoDiscoveryListenerThread extends Thread
	{
		private final AutoDiscovery owner;	    
		DatagramSocket ds;
		
		AutoDiscoveryListenerThread(AutoDiscovery owner) throws SocketException, UnknownHostException
		{
			this.owner=owner;
			ds=null;
			ds=new DatagramSocket(58641);		
			ds.setSoTimeout(10000);
		}

		public void run()		
		{
			byte[] data;
			byte[] ans = new byte[1024];

			try
			{
				while(true)
				{
					DatagramPacket in = new DatagramPacket(ans,ans.length);

					ds.receive(in);

					int len=in.getLength();
					// Replies need at least 22 bytes: responder IP at offset 6, port at 10, device
					// ID at 12, uid at 16, name length at 20, then the name, a model length byte
					// and the model.
					if(len<22) continue;

					data=tool.Tool.getByte(in.getData(),0,len);

					tool.Tool.getIPString(data,2);
					String aip=tool.Tool.getIPString(data,6);
					int port=tool.Tool.getInt(data,10,2);					
					int did=tool.Tool.getInt(data,12,4);
					int uid=tool.Tool.getInt(data,16,4);
					int nl=tool.Tool.getInt(data,20,1);
					// Ensures the name and the model-length byte fit within the packet; the check
					// at 328 does the same for the model.
					if(nl<0 || 22+nl>len) continue;
					String name=new String(tool.Tool.getByte(data,21,nl));
					int ml=tool.Tool.getInt(data,21+nl,1);
					if(ml<0 || 22+nl+ml>len) continue;
					String model=new String(tool.Tool.getByte(data,22+nl,ml));					
				
					// A reply is skipped when its IP already lists an entry with the same uid and
					// device ID; continue releases the lock and waits for the next packet.
					synchronized(owner.autoDevices) {
					if(owner.autoDevices.containsKey(aip))
					{
						ArrayList devlist=(ArrayList)owner.autoDevices.get(aip);
						boolean bSkip=false;
						for(int i=0;i<devlist.size();i++)
						{
							DeviceEntry dev=(DeviceEntry)devlist.get(i);
							if(dev.uid==uid && dev.deviceID==did)
							{
								bSkip=true;
								break;
							}
						}
						if(bSkip) continue;
					}
					else
					{
						ArrayList devlist=new ArrayList();
						owner.autoDevices.put(aip,devlist);
					}
					ArrayList devlist=(ArrayList)owner.autoDevices.get(aip);
					devlist.add(new DeviceEntry(aip,port,did,uid,false,model,name,"unknow"));
					}
				}	
			}
			catch (IOException ex) 
			{
				Debug.println("AutoDiscovery Stop!");
				ds.close();
				return;
			}		
		}
	}	
}
