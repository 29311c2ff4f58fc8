package com.mivaria.atr.message;

import com.mivaria.atr.Constantes;
import com.mivaria.atr.function.Function;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Layout: rutcliente (10), rutusuario (10), ipcliente (16), codtrs (6), token (16), then shorts
 * numsesion, datalen, timeout, retcode, then ints CRCdata and CRCheader. That is 74 bytes with no
 * length prefix.
 */
public class MessageHeaderInternet extends MessageHeaderBase {

	StringBuffer rutcliente = new StringBuffer(10);				  
	StringBuffer rutusuario = new StringBuffer(10);				  
	StringBuffer ipcliente = new StringBuffer(16);				  
	StringBuffer codtrs = new StringBuffer(6);					  
	StringBuffer token = new StringBuffer(16);					  
	/**
	 * @uml.property  name="numsesion"
	 */
	short numsesion;
	/**
	 * @uml.property  name="datalen"
	 */
	short datalen;
	/**
	 * @uml.property  name="timeout"
	 */
	short timeout = Constantes.TIEMPO_RESPUESTA;
	/**
	 * @uml.property  name="retcode"
	 */
	short retcode = 00000;
	/**
	 * @uml.property  name="CRCdata"
	 */
	int CRCdata = 00000000;
	/**
	 * @uml.property  name="CRCheader"
	 */
	int CRCheader = 00000000;
	
	/**
	 * @uml.property  name="dataBuf"
	 */

		StringBuffer dataBuf;
	/**
	 * @uml.property  name="largo"
	 */
	int largo;
	
	public MessageHeaderInternet(String rut_cliente,String rut_usuario,String stoken,int num_sesion,String cod_trs,
			                 int itimeout,int largobuf,String ip) {
		// Padding happens only here. Buffers replaced through setters must already be full width,
		// because toPlano writes them unpadded.
		rutcliente.append(rut_cliente); Function.padUnix(rutcliente);
		rutusuario.append(rut_usuario); Function.padUnix(rutusuario);
		token.append(stoken);           Function.padUnix(token);
		codtrs.append(cod_trs);         Function.padUnix(codtrs);
		// A dotted IPv4 string is at most 15 chars, so it fits the 16-char field.
		ipcliente.append(ip);           Function.padUnix(ipcliente);
		retcode=0;
		numsesion=(short)num_sesion;
		timeout=(short)itimeout;
		// This sets the class's own short datalen. The inherited getDatalen() and setDatalen(int)
		// use MessageHeaderBase's separate field, which stays 0 here.
		datalen=(short)largobuf;
	}
	
			
	@Override
	public byte[] toPlano() {
		
		 ByteArrayOutputStream bArr = new ByteArrayOutputStream();		         
	     DataOutputStream ff = new DataOutputStream(bArr);
		 try {
				  ff.writeBytes(rutcliente.toString());
				  ff.writeBytes(rutusuario.toString());
				  ff.writeBytes(ipcliente.toString());		          					        

				  ff.writeBytes(codtrs.toString());		          		    
				  ff.writeBytes(token.toString());		          		    
				  ff.writeShort(numsesion);
				  ff.writeShort(datalen);
				  ff.writeShort(timeout);
				  ff.writeShort(retcode);
				  // Both CRC values are written as last set and default to 0; nothing here
				  // computes them.
				  ff.writeInt(CRCdata);
				  ff.writeInt(CRCheader);
		}		
		catch(Throwable e) {
			// On failure the error is printed and the bytes written so far are returned.
			System.out.println("Throwable error: "+e.getMessage());
		}
		// 74 after a complete write. getLargo is overridden to return this field, not the base
		// one.
		largo=bArr.size();
		return bArr.toByteArray();
	}

	/**
	 * @return
	 * @uml.property  name="codtrs"
	 */
	public StringBuffer getCodtrs() {
		return codtrs;
	}

	/**
	 * @return
	 * @uml.property  name="cRCdata"
	 */
	public long getCRCdata() {
		return CRCdata;
	}

	/**
	 * @return
	 * @uml.property  name="cRCheader"
	 */
	public long getCRCheader() {
		return CRCheader;
	}

	/**
	 * @return
	 * @uml.property  name="dataBuf"
	 */
	public StringBuffer getDataBuf() {
		return dataBuf;
	}

	/**
	 * @return
	 * @uml.property  name="ipcliente"
	 */
	public StringBuffer getIpcliente() {
		return ipcliente;
	}

	/**
	 * @return
	 * @uml.property  name="largo"
	 */
	@Override
	public int getLargo() {
		return largo;
	}

	/**
	 * @return
	 * @uml.property  name="numsesion"
	 */
	public short getNumsesion() {
		return numsesion;
	}

	/**
	 * @return
	 * @uml.property  name="retcode"
	 */
	public short getRetcode() {
		return retcode;
	}

	/**
	 * @return
	 * @uml.property  name="rutcliente"
	 */
	public StringBuffer getRutcliente() {
		return rutcliente;
	}

	/**
	 * @return
	 * @uml.property  name="rutusuario"
	 */
	public StringBuffer getRutusuario() {
		return rutusuario;
	}

	/**
	 * @return
	 * @uml.property  name="timeout"
	 */
	public short getTimeout() {
		return timeout;
	}

	/**
	 * @return
	 * @uml.property  name="token"
	 */
	public StringBuffer getToken() {
		return token;
	}

	/**
	 * @param codtrs
	 * @uml.property  name="codtrs"
	 */
	public void setCodtrs(StringBuffer codtrs) {
		this.codtrs = codtrs;
	}

	/**
	 * @param cRCdata
	 * @uml.property  name="cRCdata"
	 */
	public void setCRCdata(int cRCdata) {
		CRCdata = cRCdata;
	}

	/**
	 * @param cRCheader
	 * @uml.property  name="cRCheader"
	 */
	public void setCRCheader(int cRCheader) {
		CRCheader = cRCheader;
	}

	/**
	 * @param dataBuf
	 * @uml.property  name="dataBuf"
	 */
	public void setDataBuf(StringBuffer dataBuf) {
		this.dataBuf = dataBuf;
	}

	/**
	 * @param datalen
	 * @uml.property  name="datalen"
	 */
	public void setDatalen(short datalen) {
		this.datalen = datalen;
	}

	/**
	 * @param ipcliente
	 * @uml.property  name="ipcliente"
	 */
	public void setIpcliente(StringBuffer ipcliente) {
		this.ipcliente = ipcliente;
	}

	/**
	 * @param largo
	 * @uml.property  name="largo"
	 */
	@Override
	public void setLargo(int largo) {
		this.largo = largo;
	}

	/**
	 * @param numsesion
	 * @uml.property  name="numsesion"
	 */
	public void setNumsesion(short numsesion) {
		this.numsesion = numsesion;
	}

	/**
	 * @param retcode
	 * @uml.property  name="retcode"
	 */
	public void setRetcode(short retcode) {
		this.retcode = retcode;
	}

	/**
	 * @param rutcliente
	 * @uml.property  name="rutcliente"
	 */
	public void setRutcliente(StringBuffer rutcliente) {
		this.rutcliente = rutcliente;
	}

	/**
	 * @param rutusuario
	 * @uml.property  name="rutusuario"
	 */
	public void setRutusuario(StringBuffer rutusuario) {
		this.rutusuario = rutusuario;
	}

	/**
	 * @param timeout
	 * @uml.property  name="timeout"
	 */
	public void setTimeout(short timeout) {
		this.timeout = timeout;
	}

	/**
	 * @param token
	 * @uml.property  name="token"
	 */
	public void setToken(StringBuffer token) {
		this.token = token;
	}

}
