/*
 * Sends one request to an Internet TCP service whose host and port come from the call header, and
 * returns the code held in the message header. It clamps the timeout, builds the header from the
 * call fields and connects. It then writes the header and the data, and reads a reply header and a
 * body through TcpApiInternet. The header read leaves the body length in the TcpApiInternet
 * instance, so the same instance must do both reads in that order.
 */
package com.mivaria.atr.servidores.internet;

import com.mivaria.atr.CallServiceHeader;
import com.mivaria.atr.ComAtr;
import com.mivaria.atr.message.MessageHeaderInternet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 *
 * Class ComInternet, envia requests a un servicio TCP Internet
 *
 */
public class ComInternet extends ComAtr
{
  private MessageHeaderInternet   msgHeader;

  /**
  * Metodo realiza envio del Request y recibe respuesta
  *
  * @param  serviceHeader  es el encabezado de la llamada al servicio
  */
  public int sendRequest(CallServiceHeader serviceHeader)
  {
      // Chequear TimeOut en un valor por defecto
      if (serviceHeader.getTimeOut() <= 0 || serviceHeader.getTimeOut() >= 700)
          serviceHeader.setTimeOut(700);

        // The header is built after the timeout clamp, so it carries the clamped value.
        msgHeader = new MessageHeaderInternet(serviceHeader.getRutcliente(), serviceHeader.getRutusuario(), serviceHeader.getToken(),
                                              serviceHeader.getNumsesion(),  serviceHeader.getCodtrs(),     serviceHeader.getTimeOut(),
                                              serviceHeader.getDataLen(),    serviceHeader.getIp());

        // Only the first comma splits the value, so "host,5000" gives host and port 5000. With no
        // comma, the substring below throws and the call gives 1001.
        int Posicion = (serviceHeader.getSistema()).indexOf(",");
        DataOutputStream socketOutput;
        DataInputStream socketInput;
        Socket sock;

        // Conexion con el servidor; sistema tiene formato "servidor,puerto" //
        try {
           String ServerName= serviceHeader.getSistema().substring(0, Posicion);
           String ServerPort = serviceHeader.getSistema().substring(Posicion+1);
           sock = new Socket(ServerName, Integer.parseInt(ServerPort));
           socketOutput = new DataOutputStream(sock.getOutputStream());
           socketInput = new DataInputStream(sock.getInputStream());

        }
        catch(Exception ex){
              rc = 1001;
              return rc;
        }


        // The data is set before toPlano, which builds the bytes written next with getLargo as
        // their count.
        msgHeader.setDataBuf(new StringBuffer(serviceHeader.getDataBuffer()));
        byte headerByte[] = msgHeader.toPlano();
        TcpApiInternet tcpApiInternet = new TcpApiInternet();
        rc = tcpApiInternet.so_write(socketOutput,headerByte,msgHeader.getLargo());
        // A failed write closes the socket and returns -1 at once.
        if (rc!= 0)
        {
            try { sock.close(); } catch(Exception ex) { }
            return rc;
        }
        rc = tcpApiInternet.so_write(socketOutput,serviceHeader.getDataBuffer(),serviceHeader.getDataLen());
        if (rc!= 0)
        {
            try { sock.close(); } catch(Exception ex) { }
            return rc;
        }
        // This returns the code from the reply header, or 9000 if the header cannot be read, and
        // stores the body length for the next read.
        rc = tcpApiInternet.so_read(socketInput,serviceHeader.getTimeOut());
        if (rc != 0)
        {
           msgHeader.setRetcode((short)rc);
        }
        // The 0 is not used; the length stored by the header read sets how many bytes are read.
        // The body is read even after a header error, and a nonzero result here replaces the
        // earlier code, so 9000 then 1009 returns 1009.
        rc = tcpApiInternet.so_read(socketInput,serviceHeader.getTimeOut(), 0);
        if (rc != 0)
        {
           msgHeader.setRetcode((short)rc);
        }

        // Setea la Respuesta recibida //
        setRespuesta(tcpApiInternet.respuesta);

        try
        {
           sock.close();
        }
        catch(Exception ex){
        }
        
        // If both reads return 0, the returned code is whatever the header held before.
        return msgHeader.getRetcode();
  }
}
