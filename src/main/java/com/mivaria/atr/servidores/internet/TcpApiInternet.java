package com.mivaria.atr.servidores.internet;

import com.mivaria.atr.Constantes;
import com.mivaria.atr.TcpApi;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Clase de lectura y escritura TCP para servicios Internet
 */

public class TcpApiInternet extends TcpApi
{
  public String respuesta = "";
  /**
   * Set from header bytes 60 and 61 by the two-argument so_read and consumed by the three-argument
   * one. Both calls must use the same instance, in that order.
   */
  public int lenght;
  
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
        // writeBytes keeps only the low byte of each char. A buflen longer than buf throws and
        // gives -1.
        os.writeBytes(buf.substring(0,buflen));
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
	    // The reply header is always 74 bytes, and a short read gives 9000.
	    int tempLengh= Constantes.SIZEOF_HEADER_INTERNET;
		byte	bArray[] = new byte[tempLengh];
		
		int length = readBytes(is,bArray,tempLengh,timeout);

		if (length != tempLengh)
		{
		  System.out.println("El largo del header de respuesta es diferente al esperado" + length+"-"+tempLengh);
		  return 9000;
		}

		// Bytes 64 and 65 hold the return code and bytes 60 and 61 the body length, both as
		// big-endian signed shorts.
		DataInputStream headerRC = new DataInputStream(new ByteArrayInputStream(bArray,64,2));
        retCod                = headerRC.readShort();
		
		DataInputStream header  = new DataInputStream(new ByteArrayInputStream(bArray,60,2));
		lenght                  = header.readShort();
		return retCod;
    }
	catch(Throwable e)
    {
      System.out.println(e.getMessage()); 
	  return 9000;
	}
  }

  
  /**
  * Metodo publico que lee del servidor TCP el cuerpo de la respuesta,
  * con el largo obtenido del encabezado
  * @param  timeout es timeout de espera
  */
  
  public int so_read(DataInputStream is, int timeout, int len)
  {
        int length=0;  
		
        try
         {
          // The length parameter is ignored in favor of the field. A zero length gives an empty
          // response and 0, while a negative one ends in 1009.
          int tempLengh= this.lenght;
	      byte	bArray[] = new byte[tempLengh];
          length = readBytes(is,bArray,tempLengh,timeout);
          
          if (length != tempLengh)
		  {
			System.out.println("El largo es diferente al esperado");
		    return 1009;
          }
          respuesta = new String(bArray, 0, tempLengh, "ISO-8859-1");
		  return 0;
		}
  	    catch(Throwable e)
        {
          System.out.println(e.getMessage());
		  return 1009; 
        }
   }
}
