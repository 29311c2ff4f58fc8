/*
 * Builds a binary request for a stored-procedure call: a one-character service type, row and
 * column counts, a return field, the command length and the command text, optionally followed by
 * typed parameters. The constructor takes the service and data types from Constantes and stores
 * the command. toPlano writes the bare request, while toPlano(Object[]) also appends one entry per
 * parameter. Numbers go out as big-endian shorts through DataOutputStream, and strings go out one
 * byte per char.
 */
package com.mivaria.atr.message;

import com.mivaria.atr.Constantes;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageHaderSyBase {
	short largo;
	StringBuffer tipoServicio=new StringBuffer(1);
	short nroFilas;
	short nroColumnas;
	short retSybase;
	short sqlLen;
	String sqlCommand;
	
	short lenDato;
	StringBuffer tipoDato=new StringBuffer(1);
	int srv_number;
	int srv_status; 
	int srv_size;


	public MessageHaderSyBase(String sCommand) {
		tipoDato.delete(0,tipoDato.length());
		tipoServicio.delete(0,tipoServicio.length());	
		tipoDato.append(Constantes.STRING_SQL);
		tipoServicio.append(Constantes.PROC_ALMACENADO);
		nroFilas = 0;
		retSybase = 99;		
		nroColumnas = 0;
		// Counted in chars, which matches the bytes writeBytes emits for the command; for example,
		// a 10-char command gives sqlLen 10 and 10 bytes.
		sqlLen = (short) sCommand.length();
		sqlCommand = sCommand;
	}

	/**
	 * Writes zero rows and columns unless an earlier toPlano(Object[]) or a setter changed them;
	 * an exception is swallowed and whatever was already written is returned.
	 */
	public byte[] toPlano() {
		ByteArrayOutputStream bArray= new ByteArrayOutputStream();		         
	    DataOutputStream ff = new DataOutputStream(bArray);
		try { 
			  ff.writeBytes(tipoServicio.toString());	
			  ff.writeShort(nroFilas);
			  ff.writeShort(nroColumnas);
			  ff.writeShort(retSybase);
			  ff.writeShort(sqlLen);
			  ff.writeBytes(sqlCommand);			  
		}
		catch(Exception e) {
			
		}	
		return bArray.toByteArray();
	}
	
	/**
	 * Sets nroFilas to 1 and nroColumnas to the parameter count as lasting state, then writes each
	 * parameter as a short length, a one-letter type tag and the value text. Any exception makes
	 * the method return null.
	 */
	public byte[] toPlano(Object[] parameters) {
		String tipo,dateFormat = "yyyyMMdd";
		ByteArrayOutputStream bArray= new ByteArrayOutputStream();		         
	    DataOutputStream ff = new DataOutputStream(bArray);
		try { 
			  ff.writeBytes(tipoServicio.toString());
			  nroFilas=1;
			  ff.writeShort(nroFilas);
			  nroColumnas = (short)parameters.length;
			  ff.writeShort(nroColumnas);
			  ff.writeShort(retSybase);
			  ff.writeShort(sqlLen);
			  ff.writeBytes(sqlCommand);			  
			  
			  Object value;
			  for(int i=0;i<parameters.length;i++) {
			  		// A null parameter throws at getClass, and no plano is returned.
			  		value=parameters[i];

			  		// Type matching uses exact classes: Integer or Long give I, Double or Float
			  		// give R, and java.util.Date gives D. Anything else, including Short or
			  		// java.sql.Date, stays S and is sent as its toString.
			  		tipo="S";
			  		if ((value.getClass() == Integer.class) || 
			  			(value.getClass() == Long.class)) 
			  			tipo="I";
			  			
			  		if ((value.getClass() == Double.class) || 
				  		(value.getClass() == Float.class)) 
			  			tipo="R";
				  		
		  			if (value.getClass() == Date.class) {
		  				tipo="D";
		  				SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		  				value=df.format((Date)value);
		  			}

			  		// length of the value as it is actually written
			  		lenDato=(short)value.toString().length();
			  		ff.writeShort(lenDato);
				  		
			  		ff.writeBytes(tipo);	  			  			  		
				  	ff.writeBytes(value.toString());	  		  
			  }			  
		}
		catch(Exception e) {
			return null;
		}	
		return bArray.toByteArray();
	}
	/**
	 * @return
	 * @uml.property  name="lenDato"
	 */
	public short getLenDato() {
		return lenDato;
	}
	/**
	 * @return
	 * @uml.property  name="nroColumnas"
	 */
	public short getNroColumnas() {
		return nroColumnas;
	}
	/**
	 * @return
	 * @uml.property  name="nroFilas"
	 */
	public short getNroFilas() {
		return nroFilas;
	}
	/**
	 * @return
	 * @uml.property  name="retSybase"
	 */
	public short getRetSybase() {
		return retSybase;
	}
	/**
	 * @return
	 * @uml.property  name="sqlLen"
	 */
	public short getSqlLen() {
		return sqlLen;
	}
	/**
	 * @return
	 * @uml.property  name="srv_number"
	 */
	public int getSrv_number() {
		return srv_number;
	}
	/**
	 * @return
	 * @uml.property  name="srv_size"
	 */
	public int getSrv_size() {
		return srv_size;
	}
	/**
	 * @return
	 * @uml.property  name="srv_status"
	 */
	public int getSrv_status() {
		return srv_status;
	}
	/**
	 * @return
	 * @uml.property  name="tipoDato"
	 */
	public StringBuffer getTipoDato() {
		return tipoDato;
	}
	/**
	 * @return
	 * @uml.property  name="tipoServicio"
	 */
	public StringBuffer getTipoServicio() {
		return tipoServicio;
	}
	/**
	 * @param lenDato
	 * @uml.property  name="lenDato"
	 */
	public void setLenDato(short lenDato) {
		this.lenDato = lenDato;
	}
	/**
	 * @param nroColumnas
	 * @uml.property  name="nroColumnas"
	 */
	public void setNroColumnas(short nroColumnas) {
		this.nroColumnas = nroColumnas;
	}
	/**
	 * @param nroFilas
	 * @uml.property  name="nroFilas"
	 */
	public void setNroFilas(short nroFilas) {
		this.nroFilas = nroFilas;
	}
	/**
	 * @param retSybase
	 * @uml.property  name="retSybase"
	 */
	public void setRetSybase(short retSybase) {
		this.retSybase = retSybase;
	}
	/**
	 * @param sqlLen
	 * @uml.property  name="sqlLen"
	 */
	public void setSqlLen(short sqlLen) {
		this.sqlLen = sqlLen;
	}
	/**
	 * @param srv_number
	 * @uml.property  name="srv_number"
	 */
	public void setSrv_number(int srv_number) {
		this.srv_number = srv_number;
	}
	/**
	 * @param srv_size
	 * @uml.property  name="srv_size"
	 */
	public void setSrv_size(int srv_size) {
		this.srv_size = srv_size;
	}
	/**
	 * @param srv_status
	 * @uml.property  name="srv_status"
	 */
	public void setSrv_status(int srv_status) {
		this.srv_status = srv_status;
	}
	/**
	 * @param tipoDato
	 * @uml.property  name="tipoDato"
	 */
	public void setTipoDato(StringBuffer tipoDato) {
		this.tipoDato = tipoDato;
	}
	/**
	 * @param tipoServicio
	 * @uml.property  name="tipoServicio"
	 */
	public void setTipoServicio(StringBuffer tipoServicio) {
		this.tipoServicio = tipoServicio;
	}

	
}
