/*
 * Reads a fixed number of bytes from a stream by polling, with a deadline.
 */
package com.mivaria.atr;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TcpApi {
	/* FUNCION LEE DATOS DEL SOCKET Y LO CARGA AL BUFFER  */
	  public static int readBytes(DataInputStream is, byte[] destiny, int len, int timeout)
	  {
	  	int red,maxread;

	  		red = 0;
	  	Date expirationDate = new Date();
	  	Date readDate = null;
	  	// Deadline is timeout seconds from entry; it is checked only while fewer than len bytes
	  	// have arrived.
	  	expirationDate.setTime(expirationDate.getTime()+timeout*1000);

	  	try 
	  	{
	  		while (red < len)
		  	{
		  		maxread = is.available();

		  		if ( maxread > 0 )
		  		{
		  			// Reads no more than is still needed, so with len 10, 4 bytes then 6 arrive in
		  			// two reads and any extra buffered bytes stay in the stream.
		  			if ( maxread > len-red)
		  				maxread = len-red;

		  			red += is.read(destiny,red,maxread);
		  		}
		  		else 
		  		{
		  			if ( red > 0 )
		  				Thread.sleep(1);
		  			else
		  				Thread.sleep(50);
		  			Thread.yield();
		  		}
		 			
	  			if ( red < len )
	  			{
	  				readDate = new Date();
	  				if ( readDate.after(expirationDate) )
	  					break; 	/* timeout expired */
	  			} 
		  	}
	  	} 
	  	catch (Throwable e)
	  	{ 
	  		try
	  		{
				FileOutputStream fos = new FileOutputStream( "/tmp/atrjava.log" );
				PrintStream log = new PrintStream(fos);
		
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
	  			log.println(dateFormat.format( new Date() )+ " - " + e.toString());
	  			log.close();
	  		}  
	  		catch(FileNotFoundException fnfex)
	  		{
	  			
	  		}	
	  		
	  	}
			
	  	// May be less than len after a timeout or an error; the error is written to a log file
	  	// that each new error overwrites.
	  	return red;
	  }
	  
}
