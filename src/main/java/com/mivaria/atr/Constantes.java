package com.mivaria.atr;

/**
 * PROC_ALMACENADO and STRING_SQL are not final and can be reassigned at runtime.
 */
public class Constantes 
{
	public static final short LENCHECK = 8;

//################ TIPO SERVICIO ##########################	
	public static final short SERVER_AS400 = 1;
	
	public static final short SERVER_IBS = 2;
	
	/**
	 * SERVER_UNIX and SERVER_SYBASE share the value 0, so a service of type 0 takes the UNIX
	 * branch in MiddleWare.
	 */
	public static final short SERVER_UNIX = 0;
	
	/**
	 * This constant cannot be a second case label beside SERVER_UNIX in the same switch.
	 */
	public static final short SERVER_SYBASE = 0;
	
  public static final int TIEMPO_RESPUESTA = 30;
  
//################## GENERALES ############################
  // Buffer Enviado del Integrador IBS
  public static final short LENCHECK_IBS = 8;

	  // Largo del Header TCP Integrador IBS
	  public static final short TCP_HEADER_IBS = 2;
	  
	  // Formato Fecha IBS
	  public static final String FORMAT_DATE_IBS = "MMddyyhhmmss";
	  
	  // Usuario IBS
	  public static final String USR_IBS = "ATRIBS    ";
	  
	  // Screem Code IBS
	  public static final String SCREEN_CODE = "  ";
	  
	  // Tamaño Header IBS
	  public static final short SIZEOF_HEADER_IBS = 44;
	  
  // Buffer Enviado del Integrador AS400
  public static final short LENCHECK_AS400 = 8;

	  // Largo Maximo de la Data 
	  public static final int LENGTH_DATA_AS400 = 31954; 
	
	  // Largo del Header del Buffer 
	  public static final int LENGTH_HEADER_AS400 = 46; 
	
	  // Codificacion EBCDIC para Integrador AS400
	  public static final String EBCDIC  = "Cp500";

  // Buffer Enviado del Integrador UNIX
  public static final short LENCHECK_UNIX = 8;

	  // Largo del Header TCP Integrador UNIX
	  public static final int TCP_HEADER_UNIX = 2;

	  // Indicador de que se llama a un Procedimiento Almacenado
	  public static String PROC_ALMACENADO = "P";
	  
	  // Indicador de que se llama a un SQL 
	  public static String STRING_SQL = "S";

public static final int SIZEOF_HEADER_INTERNET = 74;
	
}
