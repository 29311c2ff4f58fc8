package com.mivaria.atr.servidores.unix;

import com.mivaria.atr.CallServiceHeader;
import com.mivaria.atr.ComAtr;
import com.mivaria.atr.message.MessageHaderSyBase;
import com.mivaria.atr.message.MessageHeaderUnix;
import com.mivaria.atr.objects.ObjectAplicacion;
import com.mivaria.atr.objects.ObjectServicio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 *
 * Class ComAtrUnix, envia requests a un servicio TCP en plataforma UNIX
 *
 */
public class ComAtrUnix extends ComAtr  {
    private MessageHeaderUnix   msgHeader;

    /**
     * Metodo realiza envio del Request y recibe respuesta
     *
     * @return - Retorna el codigo de retorno de la llamada.
     */
    public int sendRequest(ObjectServicio objServ, ObjectAplicacion objApp, CallServiceHeader serviceHeader) {
        // After this constructor, Autoriza_ATR calls setTimeout with the service's configured
        // timeout. The clamp below only affects the socket reads.
        msgHeader = new MessageHeaderUnix(serviceHeader.getUserName(), serviceHeader.getServiceName(),
                serviceHeader.getTimeOut(), serviceHeader.getDataLen());
        
        rc = Autoriza_ATR(objServ,objApp);
        if (rc != 0)
        {
            return rc;
        }
        
        if (serviceHeader.getTimeOut() <= 0)
          serviceHeader.setTimeOut(objServ.getTimeout());

        if (serviceHeader.getTimeOut() >= 700 )
          serviceHeader.setTimeOut(700);
             
	    Socket sock;
	    DataOutputStream socketOutput;
		DataInputStream socketInput;

		  // Conexion con el Servicio TCP
		   try{
		       sock = new Socket(objServ.getServerName(), objServ.getPort());
		       socketOutput = new DataOutputStream(sock.getOutputStream());
		       socketInput = new DataInputStream(sock.getInputStream());
		   }
		   catch(Exception ex){
		          rc = 1001;
		          return rc;
		   }   
		   
		   // A null SQL sentence selects the plain call, and anything else goes through the Sybase
		   // path.
		   if (serviceHeader.getSqlSentence() == null)    
		   { // Llamada a servicio sin sentencia SQL
			   msgHeader.setDataBuf(new StringBuffer(serviceHeader.getDataBuffer()));
			   byte headerByte[] = msgHeader.toPlano();
			   TcpApiUnix tcpApiUnix = new TcpApiUnix();
			   // Each TcpApiUnix write adds its own 2-byte length prefix, so the header and the
			   // data travel as two framed messages.
			   rc = tcpApiUnix.so_write(socketOutput,headerByte,msgHeader.getLargo());
			   if (rc!= 0){
			         try{
			             sock.close();
			         }
			         catch(Exception ex){
			         }
		        	 return rc;
			   }
			   rc = tcpApiUnix.so_write(socketOutput,serviceHeader.getDataBuffer(),serviceHeader.getDataLen());
			   if (rc!= 0){
				   try{
				       sock.close();
					}
					catch(Exception ex){
					}
			       return rc;
			   }
			   // A nonzero header code is recorded, but the body frame is still read so that it is
			   // consumed.
			   rc = tcpApiUnix.so_read(socketInput,serviceHeader.getTimeOut());
			   if (rc != 0){
				   msgHeader.setRetcode((short)rc);
			   }
			   // The third argument is not used, because the body length comes from the body's own
			   // prefix.
			   rc = tcpApiUnix.so_read(socketInput,serviceHeader.getTimeOut(), 0);
			   if (rc != 0){
				   msgHeader.setRetcode((short)rc);
			   }

                           // Setear la respuesta recibida //
                           setRespuesta(tcpApiUnix.respuesta);
			   try{
			       sock.close();
				}
				catch(Exception ex){
				}
			   // A failing body read overwrites any code taken from the header.
			   return msgHeader.getRetcode();
		   }
		   else
		   { // Es para llamada a servicio SQL SYBASE
		      TcpApiUnix tcpApiUnix = new TcpApiUnix();
		      // The plano is built from the SQL sentence alone, or together with the parameters
		      // when they are given.
		      MessageHaderSyBase syBase = new MessageHaderSyBase(serviceHeader.getSqlSentence());
		      byte headerByte[];
		      byte headerSyBase[];
		      // Dummy Plano en caso de tabla nula
		      if (serviceHeader.getParametros() == null)
		          headerSyBase = syBase.toPlano();
		      else     
		          headerSyBase = syBase.toPlano(serviceHeader.getParametros());
		      
			   // The header needs the Sybase block length, so the block must be built first. With no
			   // block (a parameter could not be written) the header write below fails with -1.
			   headerByte = (headerSyBase == null) ? null : msgHeader.toPlano(headerSyBase.length , headerSyBase);

			   rc = tcpApiUnix.so_write(socketOutput,headerByte,msgHeader.getLargo());
			   if (rc!= 0){
			         try{
			             sock.close();
			         }
			         catch(Exception ex){
			         }
		        	 return rc;
			   }

			   // The Sybase block is sent as its own framed message in place of the data buffer.
			   rc = tcpApiUnix.so_write(socketOutput,headerSyBase,headerSyBase.length);
			   if (rc!= 0){
			         try{
			             sock.close();
			         }
			         catch(Exception ex){
			         }
		        	 return rc;
			   }
			   
			   rc = tcpApiUnix.so_read(socketInput,serviceHeader.getTimeOut());
			   if (rc != 0){
			       msgHeader.setRetcode((short)rc);
			   }
			   rc = tcpApiUnix.so_read(socketInput,serviceHeader.getTimeOut(), 0);
			   
			   if (rc != 0){
				   msgHeader.setRetcode((short)rc);
			   }
			   else
			   {
			        // The response is parsed only after a successful body read, and the result of
			        // setRespuesta becomes the return code.
			        rc = setRespuesta(tcpApiUnix.respuesta, 9);
				     msgHeader.setRetcode((short)rc);
			   }
			   
			   try{
			       sock.close();
				}
				catch(Exception ex){
				}
			   return msgHeader.getRetcode();
		   }
    }

    private int Autoriza_ATR(ObjectServicio objSrv,ObjectAplicacion objApp)
    { 
        // The server node is always 0. The port is cast to short, so ports above 32767 turn
        // negative in the header.
        msgHeader.setServer_node(0);
        msgHeader.setServer_port((short)objSrv.getPort());
        msgHeader.setServer_trx(objSrv.getTrx());
        msgHeader.setCheck(objApp.getCheckSum());
        msgHeader.setClient_appl(objApp.getAplicacion());
        msgHeader.setTimeout(objSrv.getTimeout());

        // 1008 is returned when the application level is below the service level.
        if (objApp.getNivel() >= objSrv.getNivel())
          return 0;
        else
          return 1008;
    }
}
