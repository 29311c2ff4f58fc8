package com.mivaria.atr.servidores.unix;

import com.mivaria.atr.Constantes;
import com.mivaria.atr.TcpApi;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Clase de lectura y escritura TCP para llamadas a servicios
 * en plataforma UNIX. Cada mensaje va precedido de su largo (2 bytes).
 */

public class TcpApiUnix extends TcpApi
{
	/**
	 * lenght comes from header bytes 40 and 41, but the body read uses its own prefix and ignores
	 * it.
	 */
	public  String respuesta    = "";
	public  int    lenght       = 0;
  
  /**
  * Metodo publico que escribe hacia el servidor TCP
  *
  * @param  buf       es el buffer a enviar
  * @param  buflen    es el largo del buffer
  */
  public  int     so_write(DataOutputStream os, byte[] buf, int buflen)
  {
	try
	{
		// The prefix counts its own two bytes, so 100 bytes are sent as 102. A buflen above 32765
		// wraps when written as a short.
		os.writeShort(buflen+Constantes.TCP_HEADER_UNIX);
		os.write(buf,0,buflen);
		os.flush();
 	}
	catch(Throwable e)
	{
      return -1;
	}
    return 0;
  }

  
  /**
  * Metodo publico que escribe hacia el servidor TCP
  *
  * @param  buf    es buffer a enviar
  * @param  buflen es el largo del buffer
  */
  public  int     so_write(DataOutputStream os, String buf, int buflen)
  {
	try
	{
		os.writeShort(buflen+Constantes.TCP_HEADER_UNIX);
		os.writeBytes(buf.substring(0, buflen));
		os.flush();
 	}
	catch(Throwable e)
	{
		return -1;
	}
	return 0;
  }
  
  
   
  /**
  * Metodo publico que lee del servidor TCP segmento del encabezado
  * @param  timeout es timeout de espera
  */
  
  public int so_read(DataInputStream is, int timeout)
  {
	 int retCod=0;
	 try
	 {
	    byte	bHeader[] = new byte[Constantes.TCP_HEADER_UNIX];
        int length = readBytes(is, bHeader, Constantes.TCP_HEADER_UNIX, timeout);

		if (length != Constantes.TCP_HEADER_UNIX)
			return 1009;

		DataInputStream headerTcp = new DataInputStream(new ByteArrayInputStream(bHeader,0,Constantes.TCP_HEADER_UNIX));
		// The prefix includes itself, so a value of 50 leaves 48 bytes to read. A negative prefix
		// throws and yields 1009.
		int tempLengh = headerTcp.readShort();
		byte	bArray[] = new byte[tempLengh];
		
		length = readBytes(is,bArray,(tempLengh-Constantes.TCP_HEADER_UNIX),timeout);

		if (length != tempLengh-Constantes.TCP_HEADER_UNIX)
		{
		  return 1009;
		}
		
		// The return code sits at bytes 38 and 39 after the prefix and the body length at 40 and
		// 41. A frame shorter than 42 bytes makes readShort fail, giving 1009.
		DataInputStream headerRC = new DataInputStream(new ByteArrayInputStream(bArray,38,2));
        retCod                   = headerRC.readShort();
		DataInputStream header  = new DataInputStream(new ByteArrayInputStream(bArray,40,2));
		lenght                  = header.readShort();
		return retCod;
    }
	catch(Throwable e)
    {
      return 1009; 
	}
  }

  
  /**
  * Metodo publico que lee del servidor TCP el cuerpo de la respuesta
  * @param  timeout es timeout de espera
  */
  
  public int so_read(DataInputStream is, int timeout, int len)
  {
        int length=0;  
		
        try
        {
            byte	bHeader[] = new byte[Constantes.TCP_HEADER_UNIX];
            length = readBytes(is, bHeader, Constantes.TCP_HEADER_UNIX, timeout);

		    if (length != Constantes.TCP_HEADER_UNIX)
    		    return 1009;

             DataInputStream header = new DataInputStream(new ByteArrayInputStream(bHeader,0,Constantes.TCP_HEADER_UNIX));
             int tempLengh = header.readShort();
    	     byte	bArray[] = new byte[tempLengh];

             length = readBytes(is, bArray, (tempLengh-Constantes.TCP_HEADER_UNIX),timeout);

             if (length != tempLengh-Constantes.TCP_HEADER_UNIX)
                return 1009;
		  
             // The stored response leaves out the two prefix bytes; one char per byte, as written.
             respuesta = new String(bArray, 0, (tempLengh-Constantes.TCP_HEADER_UNIX), "ISO-8859-1");
             return 0;
		}
  	    catch(Throwable e)
        {
          return 1009; 
        }
   }
}
