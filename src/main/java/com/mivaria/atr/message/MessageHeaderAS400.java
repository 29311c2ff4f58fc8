/*
 * Builds a fixed-layout request header in big-endian binary, with text fields converted to EBCDIC.
 * The constructor stores user, application, timeout and data length. toPlano pads every text field
 * to its buffer capacity and computes a check block from the data and the Check buffer. It then
 * writes length, version, message type, the text fields, timeout, return code, data length, check
 * and data. Padding changes the fields in place, and toPlano records the total length in largo
 * only when serialization succeeds.
 */
package com.mivaria.atr.message;

import com.mivaria.atr.Constantes;
import com.mivaria.atr.function.Function;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public class MessageHeaderAS400 implements IMessageHeader{
	/**
	 * @uml.property  name="largototal"
	 */
	short largototal;
	
	final byte version=(byte)'2';
	final byte msg_type=(byte)'T';
	StringBuffer server_trx=new StringBuffer(10);
	StringBuffer client_user=new StringBuffer(8);	
	StringBuffer client_appl=new StringBuffer(8);		
	/**
	 * @uml.property  name="timeout"
	 */
	short timeout = Constantes.TIEMPO_RESPUESTA;
	/**
	 * @uml.property  name="retcode"
	 */
	int retcode = 00000000;
	/**
	 * @uml.property  name="datalen"
	 */
	int datalen;
	/**
	 * @uml.property  name="check"
	 */
	StringBuffer Check=new StringBuffer(Constantes.LENCHECK_AS400);
	/**
	 * @uml.property  name="data"
	 */
	StringBuffer data= new StringBuffer(Constantes.LENGTH_DATA_AS400);
	/**
	 * @uml.property  name="largo"
	 */
	int largo;
	int server_port;
	int server_node;
	
	
	/**
	 * The user is cut to the user buffer's capacity so it cannot widen that field, but the
	 * application is appended whole; a longer application grows that buffer's capacity and so the
	 * padded field. datalen passes through a short, so 40000 is stored as -25536.
	 */
	public MessageHeaderAS400(String user,String Appl,int timeout,int datalen) {
	 if (user.length()>client_user.capacity()) {
		 client_user.append(user.substring(0,client_user.capacity()));
 	 } else {
		 client_user.append(user);
 	 }
 	 client_appl.append(Appl);
	 retcode=0;
	 this.timeout=(short)timeout;
	 this.datalen=(short)datalen;
	 // Check starts with a fixed eight-character value; generateCheckSum reads its first eight
	 // chars and, for short data, a suffix of it.
	 Check.append("12345678");
	}
	
	public byte[] toPlano() {
		       
		 ByteArrayOutputStream bArr = new ByteArrayOutputStream();		 
	     DataOutputStream ff = new DataOutputStream(bArr);
		 try {
		          // Padding fills each buffer to its capacity, so a second call adds nothing once
		          // a field is full.
		          Function.padUnix(server_trx);
		          Function.padUnix(client_user);
		          Function.padUnix(client_appl);		          
		          Function.padUnix(Check);
		          Function.padUnix(data);
		          
		          byte serverTrx[] = server_trx.toString().getBytes(Constantes.EBCDIC);
		          byte clientUser[] = client_user.toString().getBytes(Constantes.EBCDIC);
		          byte clientApp[] = client_appl.toString().getBytes(Constantes.EBCDIC);
		          byte dataEBC[] = data.toString().getBytes(Constantes.EBCDIC);
		          byte chk[] = generateCheckSum();
		          // The total is datalen plus LENGTH_HEADER_AS400 plus 2, truncated to a short;
		          // with datalen 100 it is LENGTH_HEADER_AS400 plus 102.
		          largototal=(short)(datalen+Constantes.LENGTH_HEADER_AS400+2);
		          ff.writeShort(largototal);
		          ff.write(version);
				  ff.write(msg_type);
				  ff.write(serverTrx);
				  ff.write(clientUser);
				  ff.write(clientApp);
				  ff.writeShort(timeout);
				  ff.writeInt(retcode);
				  ff.writeInt(datalen);
		          // If generateCheckSum returned null, this write throws and no plano is returned.
		          ff.write(chk);
				  ff.write(dataEBC);
		}		
		catch(Throwable e) {
			return null;
		}
		largo=datalen+Constantes.LENGTH_HEADER_AS400+2;
		return bArr.toByteArray();
	}

	/**
	 * Returns eight bytes that mix the date with two eight-char sources. The first source is the
	 * eight data chars ending at datalen or, for datalen under 8, the data from datalen on
	 * followed by Check from index 8 minus datalen on. The second source is the first eight chars
	 * of Check. Both are encoded to EBCDIC and paired by byte addition that wraps to a byte. Any
	 * exception, such as a source shorter than eight bytes, gives null.
	 */
	private byte[] generateCheckSum() {
		try {
						        
		    Calendar date = Calendar.getInstance();
		    StringBuffer sbuff=new StringBuffer(8);
		    StringBuffer scheck1=new StringBuffer(8);
		    
		    if (getDatalen() < 8 ) {
		        sbuff.append(data.substring(datalen));
		        sbuff.append(Check.substring(8-datalen));
		    } else {
		       sbuff.append(data.substring(datalen-8, datalen));
		    } 
		         
		    scheck1.append(Check.substring(0,8));
		    
		    byte sbuffEbcDic[] = sbuff.toString().getBytes(Constantes.EBCDIC);
			byte scheck1EbcDic[] = scheck1.toString().getBytes(Constantes.EBCDIC);
	
			// Calendar.MONTH is zero-based, so January adds 0.
			int fechaCheck = (date.get(Calendar.DATE)<<5) + (date.get(Calendar.MONTH)) + ((date.get(Calendar.YEAR)-1900)-1900);
	
			// Values above 254 are reduced modulo 254, so 300 becomes 46; 254 itself is kept.
			fechaCheck = (fechaCheck > 254) ? (fechaCheck % 254) : fechaCheck;
			
		    // Slots 3 and 5 hold the day of month and the date value; each of the other six slots
		    // adds one Check byte to one data byte.
		    byte baux[] = new byte[8];
		    baux[5] = (byte)fechaCheck;
		    baux[3] = (byte)date.get(Calendar.DATE);
		    baux[2]  = (byte)(scheck1EbcDic[0] + sbuffEbcDic[1]);
		    baux[0]  = (byte)(scheck1EbcDic[2] + sbuffEbcDic[3]);
		    baux[4] = (byte)(scheck1EbcDic[4] + sbuffEbcDic[5]);
		    baux[6] = (byte)(scheck1EbcDic[6] + sbuffEbcDic[7]);
		    
		    baux[7] = (byte)(scheck1EbcDic[1] + sbuffEbcDic[2]);
		    baux[1] = (byte)(scheck1EbcDic[7] + sbuffEbcDic[4]);
	
		    return baux;

	  } catch (Exception ex) {
		     return null;
	  }
	      
	}
	/**
	 * @return
	 * @uml.property  name="check"
	 */
	public StringBuffer getCheck() {
		return Check;
	}

	/**
	 * @return
	 * @uml.property  name="client_appl"
	 */
	public StringBuffer getClient_appl() {
		return client_appl;
	}

	/**
	 * @return
	 * @uml.property  name="client_user"
	 */
	public StringBuffer getClient_user() {
		return client_user;
	}

	/**
	 * @return
	 * @uml.property  name="data"
	 */
	public StringBuffer getData() {
		return data;
	}

	/**
	 * @return
	 * @uml.property  name="datalen"
	 */
	public int getDatalen() {
		return datalen;
	}

	/**
	 * @return
	 * @uml.property  name="largo"
	 */
	public int getLargo() {
		return largo;
	}

	/**
	 * @return
	 * @uml.property  name="largototal"
	 */
	public short getLargototal() {
		return largototal;
	}

	/**
	 * @return
	 * @uml.property  name="retcode"
	 */
	public int getRetcode() {
		return retcode;
	}

	/**
	 * @return
	 * @uml.property  name="server_node"
	 */
	public int getServer_node() {
		return server_node;
	}

	/**
	 * @return
	 * @uml.property  name="server_port"
	 */
	public int getServer_port() {
		return server_port;
	}

	/**
	 * @return
	 * @uml.property  name="server_trx"
	 */
	public StringBuffer getServer_trx() {
		return server_trx;
	}

	/**
	 * @return
	 * @uml.property  name="timeout"
	 */
	public short getTimeout() {
		return timeout;
	}

	/**
	 * @param check
	 * @uml.property  name="check"
	 */
	public void setCheck(StringBuffer check) {
		Check = check;
	}

	/**
	 * @param client_appl
	 * @uml.property  name="client_appl"
	 */
	public void setClient_appl(StringBuffer client_appl) {
		this.client_appl = client_appl;
	}

	/**
	 * @param client_user
	 * @uml.property  name="client_user"
	 */
	public void setClient_user(StringBuffer client_user) {
		this.client_user = client_user;
	}

	/**
	 * @param data
	 * @uml.property  name="data"
	 */
	public void setData(StringBuffer data) {
		this.data = data;
	}

	/**
	 * @param datalen
	 * @uml.property  name="datalen"
	 */
	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}

	/**
	 * @param largo
	 * @uml.property  name="largo"
	 */
	public void setLargo(int largo) {
		this.largo = largo;
	}

	/**
	 * @param largototal
	 * @uml.property  name="largototal"
	 */
	public void setLargototal(short largototal) {
		this.largototal = largototal;
	}

	/**
	 * @param retcode
	 * @uml.property  name="retcode"
	 */
	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	/**
	 * @param server_node
	 * @uml.property  name="server_node"
	 */
	public void setServer_node(int server_node) {
		this.server_node = server_node;
	}

	/**
	 * @param server_port
	 * @uml.property  name="server_port"
	 */
	public void setServer_port(int server_port) {
		this.server_port = server_port;
	}

	/**
	 * @param server_trx
	 * @uml.property  name="server_trx"
	 */
	public void setServer_trx(StringBuffer server_trx) {
		this.server_trx = server_trx;
	}

	/**
	 * @param timeout
	 * @uml.property  name="timeout"
	 */
	public void setTimeout(short timeout) {
		this.timeout = timeout;
	}
}
