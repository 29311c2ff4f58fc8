/*
 * Entry point for a client call: each callService overload packs its arguments into a
 * CallServiceHeader, stores it in objServiceHeader and hands it, with the shared Properties, to a
 * new MiddleWare whose result code is returned. The last MiddleWare is kept in objMiddleWare, so
 * getRequest, getReturnCode and getTable report the most recent call and need at least one
 * callService first. The header and RPC overloads take the table lookup path, while the internet
 * overload goes through executeService(int).
 */
package com.mivaria.atr;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class AtrJava 
{
	/**
	 * Configuration passed to every MiddleWare; stays null when the no-argument constructor is
	 * used.
	 */
	private Properties prop; 
	private MiddleWare objMiddleWare;
	private CallServiceHeader objServiceHeader;
	
	public AtrJava()
	{
		
	}
	
	public AtrJava(String _filePath)
	{
		prop= new Properties();
		// If the file cannot be opened or read, the stack trace is printed and the object is still
		// built, with prop empty or partly loaded.
		try (FileInputStream fileProperties = new FileInputStream( _filePath ))
		{ 	 
			prop.load(fileProperties);  
		 } 
		 catch (IOException e) 
		 {
				e.printStackTrace();
		 }  	 
	}

	public AtrJava(Properties _prop) 
	{
		prop=_prop;
	}
	
	// ############################ LLAMADA ATR HEADER ###########################
	public int callService( String nombreServicio,
															String nombreUsuario,
															String nombreAplicacion,
															int timeout,
															int datalen,
															String dataBuf )
														 
	{
		objServiceHeader=new CallServiceHeader( nombreServicio,
																							 nombreUsuario,
																							 nombreAplicacion,
																							 timeout,
																							 datalen,
																							 dataBuf );																							 
		return middleWare();													
	}
	
	// ############################ LLAMADA ATR RPC ##############################
	public int callService( String nombreServicio,
															String nombreRPC,
															String nombreUsuario,
															String nombreAplicacion,
															int timeout,
															Object[] parametros)
	{
		objServiceHeader=new CallServiceHeader( nombreServicio,
																							 nombreUsuario,
																							 nombreAplicacion,
																							 nombreRPC,
																							 timeout,
			 																				 parametros);
		return middleWare();		
	}

// ############################ LLAMADA ATR INTERNET ##############################
	public int callService( String rutcliente,
															String rutusuario,
															String sistema,
															String token,
															int numsesion,
															String codtrs,
															int timeout,
															String dataBuf,
															int datalen,
															String ip )
	{
		objServiceHeader=new CallServiceHeader( rutcliente,
																							 rutusuario,
																							 sistema,
																							 token,
																							 numsesion,
																							 codtrs,
			 																			 timeout,
			 																			 dataBuf,
			 																			 datalen,
			 																			 ip);
		// Passing a type number makes MiddleWare take the internet route instead of the
		// application and service table lookups.
		return middleWare(1);		
	}


	/**
	 * Sends objServiceHeader again as set by the previous overload; with no earlier call the
	 * header is null.
	 */
	public int callService() 
	{
		return middleWare();
	}

	private int middleWare()
	{
		objMiddleWare = new MiddleWare(objServiceHeader,prop);
		return objMiddleWare.executeService();
	}
	private int middleWare(int tipo)
	{
		objMiddleWare = new MiddleWare(objServiceHeader,prop);
		return objMiddleWare.executeService(tipo);
	}
	
	public String getRequest()
	{
		return objMiddleWare.getRequest();
	}
	
	public int getReturnCode()
	{
		return objMiddleWare.getReturnCode();
	}
	
	public Hashtable getTable()
	{
		return objMiddleWare.getTable();
	}
	
	public String getVersionNumber()
	{
		return "Version 0.1b\nDesarrollada por Juan P\u00e9rez";
	}

}
