/*
 * Sends one request to an AS400 service and reads the reply. sendRequest first creates the header
 * and runs Autoriza_ATR, which fills the header from the service and application and checks the
 * access level. It then clamps the timeout and writes the serialized header over a new socket.
 * Next it reads a 48-byte reply header, which gives a return code and a body length, and then
 * reads that many body bytes as the response text. The result is 1008 when access is refused, 1001
 * on any exception, so_write's code when writing fails, and otherwise the header code or the body
 * read's error code.
 */
package com.mivaria.atr.servidores.as400;

import com.mivaria.atr.CallServiceHeader;
import com.mivaria.atr.ComAtr;
import com.mivaria.atr.Constantes;
import com.mivaria.atr.message.MessageHeaderAS400;
import com.mivaria.atr.objects.ObjectAplicacion;
import com.mivaria.atr.objects.ObjectServicio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class ComAtrAS400 extends ComAtr {
	private MessageHeaderAS400 msgHeader;

	public ComAtrAS400() {
	}

	public int sendRequest(ObjectServicio objServ, ObjectAplicacion objApp, CallServiceHeader serviceHeader) {
		msgHeader = new MessageHeaderAS400(serviceHeader.getUserName(), objServ.getServerName(), serviceHeader.getTimeOut(), serviceHeader.getDataLen());
		rc = Autoriza_ATR(objServ, objApp, serviceHeader.getDataBuffer());
		if (rc != 0) {
			return rc;
		}
		// A timeout of zero or less falls back to the service's timeout, and anything from 700 up
		// is capped at 700.
		if (serviceHeader.getTimeOut() <= 0) {
			serviceHeader.setTimeOut(objServ.getTimeout());
		}
		if (serviceHeader.getTimeOut() >= 700) {
			serviceHeader.setTimeOut(700);
		}
		msgHeader.setTimeout((short) serviceHeader.getTimeOut());
		try {
			Socket sock = new Socket(objServ.getServerName(), objServ.getPort());
			DataOutputStream socketOutput = new DataOutputStream(sock.getOutputStream());
			DataInputStream socketInput = new DataInputStream(sock.getInputStream());
			StringBuffer buffdata = new StringBuffer(Constantes.LENGTH_DATA_AS400);
			buffdata.append(serviceHeader.getDataBuffer());
			msgHeader.setData(buffdata);
			byte[] headerByte = msgHeader.toPlano();
			TcpApiAS400 tcpApiAS400 = new TcpApiAS400();
			// getLargo is read after toPlano because serialization sets it.
			rc = tcpApiAS400.so_write(socketOutput, headerByte, msgHeader.getLargo());
			if (rc != 0) {
				try {
					sock.close();
				} catch (Exception e) {
				}
				return rc;
			}
			// The first read also sets lenght. If it fails with 1009, lenght stays 0, the body
			// read reads nothing and returns 0, and the result stays 1009.
			rc = tcpApiAS400.so_read(socketInput, serviceHeader.getTimeOut());
			msgHeader.setRetcode(rc);
			rc = tcpApiAS400.so_read(socketInput, serviceHeader.getTimeOut(), tcpApiAS400.lenght);
			// A body read error replaces the header's code, while a successful body read keeps it.
			if (rc != 0)
				msgHeader.setRetcode(rc);
			this.setRespuesta(tcpApiAS400.getRespuesta());
			try {
				sock.close();
			} catch (Exception e) {
			}
		} catch (Exception ex) {
			// Covers connection failures as well as any other exception in the exchange.
			rc = 1001;
			return rc;
		}
		return msgHeader.getRetcode();
	}

	/**
	 * Must run after msgHeader is created, since it writes into it. The server node is always 0,
	 * and access is granted only when the application's level is at least the service's.
	 */
	private int Autoriza_ATR(ObjectServicio objSrv, ObjectAplicacion objApp, String dataBuff) {
		msgHeader.setServer_node(0);
		msgHeader.setServer_port(objSrv.getPort());
		msgHeader.setServer_trx(objSrv.getTrx());
		msgHeader.setCheck(objApp.getCheckSum());
		msgHeader.setClient_appl(objApp.getAplicacion());
		
		if (objApp.getNivel() >= objSrv.getNivel())
			return 0;
		else
			return 1008;
	}
}
