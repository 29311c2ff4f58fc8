/*
 * Runs one service call described by a CallServiceHeader and keeps its reply text, result table
 * and return code for the caller. executeService() resolves the application, then the service,
 * from table files named by the t_aplic and services properties, dispatches to the Unix, AS400 or
 * IBS sender by service type, and prints one log line; executeService(int) sends straight through
 * the internet sender with no lookups. Both record the code in ReturnCode and turn any exception
 * into -1.
 */
package com.mivaria.atr;

import com.mivaria.atr.filesreaders.ReadTableAplicacion;
import com.mivaria.atr.filesreaders.ReadTableServicio;
import com.mivaria.atr.objects.ObjectAplicacion;
import com.mivaria.atr.objects.ObjectServicio;
import com.mivaria.atr.servidores.as400.ComAtrAS400;
import com.mivaria.atr.servidores.as400ibs.ComAtrIBS;
import com.mivaria.atr.servidores.internet.ComInternet;
import com.mivaria.atr.servidores.unix.ComAtrUnix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class MiddleWare {
	private ObjectServicio objServicio;
	private CallServiceHeader callServiceHeader;
	private ObjectAplicacion objAplicacion;
	private String request;
	private Hashtable table;
	private Properties prop;
	private int ReturnCode;
	

	public MiddleWare(CallServiceHeader objCallService, Properties _prop) {
		callServiceHeader = objCallService;
		prop=_prop;
	}
	
	public int executeService()
	{
		int resultCode=0;
		String logmessage = null;
		try
		{
			// Primero se instancia el objeto Aplicacion que se utilizara
			resultCode=this.setObjAplicacion();
			 
			SimpleDateFormat df=new SimpleDateFormat("dd/MM/yy HH:mm:ss");
			 logmessage = df.format(new Date())+" ";
			 // Elapsed time starts after the application lookup, so the logged seconds cover the
			 // service lookup and the send only.
			 Date dateinit = new Date();
			 
			if (resultCode==0)
			{
				// Instancio ahora objeto Servicio solicitado por el cliente
				resultCode=this.setObjService();
				if (resultCode==0)
				{	
					// Only the Unix branch fills table; the AS400 and IBS branches set request
					// alone, and a type matching no case leaves resultCode at 0.
					switch (this.objServicio.getTipoServicio())
					{
						case Constantes.SERVER_UNIX:
							ComAtrUnix comAtrUnix = new ComAtrUnix();
							resultCode=comAtrUnix.sendRequest(objServicio,objAplicacion,callServiceHeader);
							request = comAtrUnix.getRespuesta();
							table = comAtrUnix.getTabla();
						break;
						
						case Constantes.SERVER_AS400:
							ComAtrAS400	comAtrAS400 = new ComAtrAS400(); 
							resultCode=comAtrAS400.sendRequest(objServicio,objAplicacion,callServiceHeader);
							request = comAtrAS400.getRespuesta();
						break;
						
						case Constantes.SERVER_IBS:
							ComAtrIBS comAtrIBS = new ComAtrIBS(); 
							resultCode=comAtrIBS.sendRequest(objServicio,objAplicacion,callServiceHeader);
							request = comAtrIBS.getRespuesta();
						break;
					}
				}
			}
			// The log line is still written when a lookup failed, carrying that lookup's code; an
			// exception skips it.
			logmessage = logmessage + callServiceHeader.getUserName() +" ";
			logmessage = logmessage + callServiceHeader.getApplicationName()+" " +callServiceHeader.getServiceName();
			// When sqlSentence is set (the RPC shape) the log shows it and a fixed tag, otherwise
			// the data buffer and a different fixed tag.
			logmessage = logmessage + " " + ((callServiceHeader.getSqlSentence() !=null)?callServiceHeader.getSqlSentence():callServiceHeader.getDataBuffer()); 
			logmessage = logmessage + " " + ((callServiceHeader.getSqlSentence() !=null)?"ATRSYBASE":"XXXXXXXXX");
			logmessage = logmessage + " " + Integer.toString(resultCode);
			Date dataend = new Date();
			long totalTime = dataend.getTime()-dateinit.getTime();
			// Milliseconds become seconds, so 1500 ms is logged as 1.5.
			logmessage = logmessage + " " +Float.toString(totalTime/1000f);
			System.out.println(logmessage);
			this.setReturnCode(resultCode);			
			return resultCode;
		}
		catch (Exception ex)
		{
			this.setReturnCode(-1);			
			return -1;
		} 
		catch (Throwable tex)
		{
			this.setReturnCode(-1);
			return -1;
		}
	}
	
	public int executeService(int tipo)
	{
		int resultCode=0;
		try
		{
			// No application or service lookup happens here, and prop is not used.
			ComInternet comInternet = new ComInternet();
			resultCode=comInternet.sendRequest(callServiceHeader);
			request = comInternet.getRespuesta();
			table = comInternet.getTabla();
			this.setReturnCode(resultCode);
			return resultCode;		
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
			this.setReturnCode(-1);
			return -1;
		}
		catch (Throwable tex) 
		{
			System.out.println(tex.toString());
			this.setReturnCode(-1);
			return -1;
		} 
	}
	
	
	private int setObjAplicacion()
	{
		// Instancio Objeto Aplicacion
		ReadTableAplicacion readTable = new ReadTableAplicacion(leerPropiedad("t_aplic"));
		int iRead = readTable.BuscarApplication(callServiceHeader.getApplicationName()); 
		
		// A nonzero lookup code is passed back unchanged and objAplicacion stays unset, so
		// executeService skips the service lookup.
		if (iRead!=0)
			return iRead;

		objAplicacion = readTable.getObjAplicacion();
		return 0;
	}
	
	private int setObjService() throws Exception
	{
		// Instancio Objeto Servicio
		ReadTableServicio readTable = new ReadTableServicio(leerPropiedad("services")); 
		int iRead = readTable.BuscarServicio(callServiceHeader.getServiceName()); 

		if (iRead!=0)
			return iRead;

		objServicio = readTable.getServicio();
		return 0;
	}
	
	public String getRequest()
	{
		return request;	
	}
	
	public Hashtable getTable()
	{
		return table;	
	}

	/**
	 * Returns null for a missing key, and an empty string when prop is null, since the
	 * NullPointerException is caught.
	 */
	private String  leerPropiedad(String propiedad)
	{
		try
		{
			return prop.getProperty( propiedad );	
		}  
		catch(Exception ex)
		{
			System.out.print(ex.toString());
			return "";
		}
	}
	/**
	 * Stays 0 until an executeService call finishes.
	 */
	public int getReturnCode()
	{
		return ReturnCode;
	}
	
	public void setReturnCode(int returnCode)
	{
		ReturnCode=returnCode;
	}
}
