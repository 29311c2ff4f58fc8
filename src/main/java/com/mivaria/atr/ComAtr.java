/*
 * Holds the reply of a service call and turns a packed reply string into a table of rows keyed by
 * row number.
 */
package com.mivaria.atr;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

public class ComAtr {
	public int rc=0;
	private String respuesta;
	private Hashtable tabla;
	
	public ComAtr()
	{
		
	}
	
	public int callService(	String nombreServicio,
							String user,
							String nombreAplicacion,
							int timeout,
							int datalen,
							String dataBuf )
	{
		return 0;
	}
	
	
	public String getRespuesta()
	{
		return respuesta;
	}
	
	public Hashtable getTabla()
	{
		return tabla;
	}
	public void setRespuesta(String respuesta) {
		this.respuesta = respuesta;
	}

	public int setRespuesta(String respuesta1,int posicion) {
    	try 
    	{
	 		// Instancio Header 
	 		DataInputStream header = new DataInputStream(new ByteArrayInputStream(respuesta1.getBytes("ISO-8859-1"),1,8));
	 		int numFila      = header.readShort();
	 		Hashtable tempHash = new Hashtable(numFila);

	 		int numCol       = header.readShort();
	 		int rcRPC        = header.readShort();
	 		int tempCol=0;	
	 		int tempFila   =0;
	 		String[] sArray = new String[numCol];
	
	 		if ( rcRPC==0 ) // la rutina es correcta
	 		{
	 			// From byte 9 each field is a 2-byte length, one skipped byte, then the data; with
	 			// 2 columns and fields A, B, C, D the table becomes 0 to {A,B} and 1 to {C,D}, and
	 			// a trailing incomplete row is not stored.
	 			for (int i=9; i < respuesta1.length();)
	 			{
	 				DataInputStream headeraux = new DataInputStream(new ByteArrayInputStream(respuesta1.getBytes("ISO-8859-1"),i,2));
	 				int lengthData = headeraux.readShort();
	 			  DataInputStream headerdata = new DataInputStream(new ByteArrayInputStream(respuesta1.getBytes("ISO-8859-1"),i+3,lengthData));

	 			  String data = headerdata.readLine();
	 			  i+=3+lengthData;
	
		 		  if (tempCol==numCol-1) 
		 		  {
		 			  sArray[tempCol]=data;
		 		  	tempHash.put(new Integer(tempFila),sArray);
		 		  	sArray = new String[numCol];
		 			  tempCol=0;
		 			  tempFila++;
		 		 	}
		 		 	else 	
			 			{
			 				sArray[tempCol]=data;
			 				tempCol++;
			 			}	
	 			}
	 			tabla=tempHash;
	 			return 0;		
	 		}
	 		else
	 			return rcRPC;
 	}
 	catch (Exception ex)
 	{
			// Any parsing failure, such as a short string or zero columns, returns 1009 and leaves
			// tabla unchanged.
			return 1009;
 	}
	}
}
