/*
 * Sends one request to an AS400 IBS TCP service and turns the reply into a numeric return code.
 * sendRequest builds the header, has Autoriza_ATR fill and check it, opens a socket, writes the
 * header and then the data, reads a 46-byte reply header and then the body, and closes the socket.
 * The header is an instance field rebuilt on each call and shared by both methods.
 */
package com.mivaria.atr.servidores.as400ibs;

import com.mivaria.atr.CallServiceHeader;
import com.mivaria.atr.ComAtr;
import com.mivaria.atr.Constantes;
import com.mivaria.atr.message.MessageHeaderIBS;
import com.mivaria.atr.objects.ObjectAplicacion;
import com.mivaria.atr.objects.ObjectServicio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
*
* Class ComAtrIBS, envia requests a un servicio TCP AS400 IBS
*
*/
public class ComAtrIBS extends ComAtr
{
	private MessageHeaderIBS   	msgHeader;

	/**
	 * Metodo realiza envio del Request y recibe respuesta
	 */		
	public int sendRequest(ObjectServicio objServ, ObjectAplicacion objApp, CallServiceHeader serviceHeader)
    {
		msgHeader = new MessageHeaderIBS(objServ.getServerName());
		
		// This must run after the header is created, because it fills in the header's names and
		// checksum. A refusal returns 1008 before any socket is opened.
		rc = Autoriza_ATR(objServ,objApp);
		if (rc!= 0)
		{
			return rc;
		}        

		// This changes the caller's header. A timeout of zero or less takes the service default,
		// and any value of 700 or more becomes 700; for example, 0 with a default of 900 ends as
		// 700.
		if (serviceHeader.getTimeOut() <= 0)
		  serviceHeader.setTimeOut(objServ.getTimeout());

		if (serviceHeader.getTimeOut() >= 700 )
		  serviceHeader.setTimeOut(700);
		
		Socket sock;
		DataOutputStream socketOutput;
	    DataInputStream  socketInput;
		
	    try
        {
          sock = new Socket(objServ.getServerName(), objServ.getPort());
          socketOutput = new DataOutputStream(sock.getOutputStream());
          socketInput = new DataInputStream(sock.getInputStream());
        }
        catch(Exception ex)
        {
          // Any failure to connect or to get the streams gives 1001.
          return 1001;
        }

		// The total length counts the fixed header plus the payload, so 100 data bytes give
		// SIZEOF_HEADER_IBS + 100.
		msgHeader.setLargototal((short)(Constantes.SIZEOF_HEADER_IBS+serviceHeader.getDataLen()));
		byte[] headerByte = msgHeader.toPlano();
	    TcpApiIBS tcpApiIBS = new TcpApiIBS();
		rc = tcpApiIBS.so_write(socketOutput,headerByte);
		int timeout = serviceHeader.getTimeOut();
        // Each step runs only while rc is still 0, so the first failing write or read keeps its
        // code (-1 or 1009).
        if (rc==0) rc = tcpApiIBS.so_write(socketOutput, serviceHeader.getDataBuffer(), serviceHeader.getDataLen()); 
        if (rc==0) rc = tcpApiIBS.so_read(socketInput, msgHeader, timeout);
		// The body length is the length field that so_read took from the first two reply bytes,
		// minus the header size.
		if (rc==0) rc = tcpApiIBS.so_read(socketInput, timeout,(msgHeader.getDatalen() - Constantes.SIZEOF_HEADER_IBS));
				
		if (rc==0)
		{
			// When the reply header is an error header, so_read sets a retcode of 10000 plus the
			// error number. That value is returned and the body is not used.
			if (msgHeader.getRetcode()!=0)
			{
			  rc = msgHeader.getRetcode();
			}
			else
			{
			  setRespuesta(tcpApiIBS.getRespuesta());
  			  // Characters 13 to 17 hold the IBS return code; a shorter response or a non-numeric
  			  // code gives -1. A positive code is moved up by 10000, so 25 becomes 10025.
			  try
			  {
  			  String StrRetCodeIBS = (getRespuesta()).substring(13, 18);
			  rc = Integer.parseInt(StrRetCodeIBS.trim());
			  if (rc > 0) rc = 10000 + rc;
			  }
			  catch(Exception ex)
			  {
			    rc = -1;
			  }
   			}
		}
		try
		{
		  // The socket is closed on every path that opened it, after all reads.
		  sock.close();
		}
		catch(Exception ex)
		{
		}

		return rc; 
    }

/**
* Autoriza conexion TCP
*/   

  private int Autoriza_ATR(ObjectServicio objSrv,ObjectAplicacion objApp)
  { 
	msgHeader.setNamedds(objSrv.getTrx());
	msgHeader.setNamepgr(objSrv.getTrx());
	msgHeader.setCheck(objApp.getCheckSum());
		
  	// An application level below the service level refuses the call with 1008; equal levels pass.
  	if (objApp.getNivel() >= objSrv.getNivel())
      return 0;
	else
	  return 1008;
  }

}
