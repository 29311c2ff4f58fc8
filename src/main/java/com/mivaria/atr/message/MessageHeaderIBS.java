/*
 * Builds a plain-text request header of five fixed-width fields preceded by a binary length. The
 * constructor stamps the current time using FORMAT_DATE_IBS and fills the user id and screen code
 * from Constantes. It puts the application name in both the program field and the DDS field.
 * toPlano pads all five fields to their capacities, writes the base class's largototal as a
 * big-endian short and then the fields one byte per char, and stores the byte count in largo.
 */
package com.mivaria.atr.message;

import com.mivaria.atr.Constantes;
import com.mivaria.atr.function.Function;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageHeaderIBS extends MessageHeaderBase {
	
	StringBuffer namedds=new StringBuffer(10);						
	StringBuffer userid=new StringBuffer(10);						
	StringBuffer namepgr=new StringBuffer(10);		
	StringBuffer datesystem=new StringBuffer(12);
	StringBuffer screencode=new StringBuffer(2);
	StringBuffer Check=new StringBuffer(Constantes.LENCHECK_IBS);
	/**
	 * @uml.property  name="data"
	 */
	String data;
	/**
	 * @uml.property  name="retcode"
	 */
	int retcode = 00000000;
	
	public MessageHeaderIBS(String Appl) {
		SimpleDateFormat format = new SimpleDateFormat(Constantes.FORMAT_DATE_IBS); 
		// Each buffer is cleared before its value is appended, so the fields hold only the
		// constructor's values.
		datesystem.delete(0,datesystem.length());
		userid.delete(0,userid.length());
		screencode.delete(0,screencode.length());
		namedds.delete(0,namedds.length());
		namepgr.delete(0,namepgr.length());
		datesystem.append(format.format(new Date()));
		userid.append(Constantes.USR_IBS);
		screencode.append(Constantes.SCREEN_CODE);
		// An application name longer than 10 chars grows the capacity of both fields, and padding
		// then widens them past 10.
		namepgr.append(Appl);
		namedds.append(Appl);
		
	}
	
	@Override
	public byte[] toPlano() {
		 ByteArrayOutputStream bArr = new ByteArrayOutputStream();		         
	     DataOutputStream ff = new DataOutputStream(bArr);
		 try {
		              // Padding is done in place and stops once a field reaches capacity, so
		              // repeated calls give the same output.
		              Function.padUnix(namedds);
		              Function.padUnix(userid);						
		              Function.padUnix(namepgr);		
		              Function.padUnix(datesystem);
		              Function.padUnix(screencode);
		                            
		              // The length field comes from setLargototal on the base class; toPlano never
		              // computes it itself.
		              ff.writeShort(this.getLargototal());
		              ff.writeBytes(namedds.toString());
		              ff.writeBytes(userid.toString());
		              ff.writeBytes(namepgr.toString());
		              ff.writeBytes(datesystem.toString());
		              ff.writeBytes(screencode.toString());
		}		
		catch(Throwable e) {
			
		}
		// Any Throwable is swallowed above, so largo and the returned bytes cover only what was
		// written before the failure.
		this.setLargo(bArr.size());
		return bArr.toByteArray();
	}
	
	/**
	 * Adds 2 to the five field capacities; with the declared widths that is 2+10+10+10+12+2,
	 * giving 46.
	 */
	private short largoTotal() {
		int aux=namedds.capacity()+userid.capacity();
		aux=aux+namepgr.capacity()+datesystem.capacity()+screencode.capacity();
		aux=2+aux;
		return (short)aux;
	}
	/**
	 * @return
	 * @uml.property  name="check"
	 */
	public StringBuffer getCheck() {
		return Check;
	}
	
	/**
	 * @return
	 * @uml.property  name="data"
	 */
	public String getData() {
		return data;
	}
	/**
	 * @return
	 * @uml.property  name="datesystem"
	 */
	public StringBuffer getDatesystem() {
		return datesystem;
	}
	/**
	 * @return
	 * @uml.property  name="namedds"
	 */
	public StringBuffer getNamedds() {
		return namedds;
	}
	/**
	 * @return
	 * @uml.property  name="namepgr"
	 */
	public StringBuffer getNamepgr() {
		return namepgr;
	}
	/**
	 * @return
	 * @uml.property  name="screencode"
	 */
	public StringBuffer getScreencode() {
		return screencode;
	}
	/**
	 * @return
	 * @uml.property  name="userid"
	 */
	public StringBuffer getUserid() {
		return userid;
	}
	/**
	 * @param check
	 * @uml.property  name="check"
	 */
	public void setCheck(StringBuffer check) {
		Check = check;
	}
	/**
	 * @param data
	 * @uml.property  name="data"
	 */
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * @param datesystem
	 * @uml.property  name="datesystem"
	 */
	public void setDatesystem(StringBuffer datesystem) {
		this.datesystem = datesystem;
	}
	/**
	 * @param namedds
	 * @uml.property  name="namedds"
	 */
	public void setNamedds(StringBuffer namedds) {
		this.namedds = namedds;
	}
	/**
	 * @param namepgr
	 * @uml.property  name="namepgr"
	 */
	public void setNamepgr(StringBuffer namepgr) {
		this.namepgr = namepgr;
	}
	/**
	 * @param screencode
	 * @uml.property  name="screencode"
	 */
	public void setScreencode(StringBuffer screencode) {
		this.screencode = screencode;
	}
	/**
	 * @param userid
	 * @uml.property  name="userid"
	 */
	public void setUserid(StringBuffer userid) {
		this.userid = userid;
	}
	/**
	 * @return
	 * @uml.property  name="retcode"
	 */
	public int getRetcode() {
		return retcode;
	}
	/**
	 * @param retcode
	 * @uml.property  name="retcode"
	 */
	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

}
