package com.mivaria.atr.servidores.as400ibs;

import com.mivaria.atr.TcpApi;
import com.mivaria.atr.message.MessageHeaderIBS;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Clase de lectura y escritura TCP para servicios AS400 IBS
 */

public class TcpApiIBS extends TcpApi
{
  /**
   * Stays empty until a body read succeeds.
   */
  String respuesta = "";
  
  /**
  * Metodo publico que escribe hacia el servidor TCP
  * @param  os      es el flujo de salida
  * @param  buffer  es el buffer a enviar
  */
  public  int     so_write(DataOutputStream os, byte[] buffer)
  {
	try
	{
		os.write(buffer);
		os.flush();
 	}
	catch(Exception ex)
	{
      return -1;
	}
    return 0;
  }

  
  /**
  * Metodo publico que escribe hacia el servidor TCP
  * @param os      es el flujo de salida
  * @param buf     es buffer a enviar
  * @param buflen  es el largo del buffer
  */
  public int so_write(DataOutputStream os, String buf, int buflen)
  {
	try
	{
		// One byte per char (ISO-8859-1), so buflen must not exceed the length of buf.
		os.write(buf.getBytes("ISO-8859-1"),0,buflen);
		os.flush();
 	}
	catch(Exception ex)
	{
		return -1;
	}
	return 0;
  }
  
  
   
/**
  * Metodo publico que lee del servidor TCP el encabezado
  * @param  is      es el flujo de entrada
  * @param  buf     es el encabezado recibido
  * @param  timeout es timeout de espera
  */
  
  public int so_read(DataInputStream is, MessageHeaderIBS buf, int timeout)
  {
	try
	{
		// The reply header is always 46 bytes, and a short read gives 1009.
		byte bArray[] = new byte[46];
		int length = readBytes(is, bArray, 46, timeout);

		if (length != 46)
		{
		  return 1009;
		}

		DataInputStream header        = new DataInputStream(new ByteArrayInputStream(bArray,0,2));
		// The first two bytes are a big-endian signed short with the total reply length. The
		// caller subtracts 44 from it.
		short lengthRequest           = header.readShort();
        buf.setDatalen(lengthRequest);
 		
		// Bytes 2 to 11 hold the name, and the padded "ELEERR" marks an error. Its code is read as
		// decimal text from bytes 15 to 18 and offset by 10000, so "0042" becomes 10042. A
		// non-numeric code ends in -1.
		String dds = new String(bArray,2,10);
        if (dds.compareTo("ELEERR    ") == 0)
		{
			String strret = new String(bArray,15,4);
			buf.setRetcode(10000+Integer.parseInt(strret, 10)); 
		}		
    }
	catch(Throwable ex)
    {
      return -1; 
    }

	return 0;
  }


  /**
  * Metodo publico que lee del servidor TCP
  * @param  is      es el flujo de entrada
  * @param  timeout es timeout de espera
  * @param  len     es el largo a leer
  */
  
  public int so_read(DataInputStream is, int timeout, int len)
  {
        int length=0;  
        try
         {
          // A negative len throws here and yields -1.
          byte	bArray[] = new byte[len];
		  length = readBytes(is,bArray,len,timeout);
		  if (length != len)
		  {
		   return 1009;
		  }
		  respuesta = new String(bArray, 0, len, "ISO-8859-1");
		  return 0;
		}
		catch(Throwable e)
         {
          return -1; 
         }
   }

   public String getRespuesta()
   {
		return respuesta;
   }

  
 }
